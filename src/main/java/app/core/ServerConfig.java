package app.core;

/** One server of the VPN service's curated list (as stored under "vpn_servers"). */
public final class ServerConfig {
    public final String id;
    public final String name;
    public final String country;

    public ServerConfig(String id, String name, String country) {
        this.id = id;
        this.name = name;
        this.country = country;
    }
}
