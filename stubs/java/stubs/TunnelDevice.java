// Stand-in for the WireGuard tunnel device (the native wireguard-go / kernel backend the real app would drive):
// device-level state only, no packets. VpnTunnel hands it the parsed config; it reports the tunnel up or down.
package stubs;

public final class TunnelDevice {
    private static String name;
    private static Object config;

    public static synchronized boolean up(String tunnelName, Object parsedConfig) {
        name = tunnelName;
        config = parsedConfig;
        return true;
    }

    public static synchronized void down() {
        name = null;
        config = null;
    }

    public static synchronized boolean isUp() {
        return name != null;
    }

    /** The name of the tunnel that is up, or null. */
    public static synchronized String name() {
        return name;
    }

    /** The config handed to up(), or null when down. */
    public static synchronized Object config() {
        return config;
    }
}
