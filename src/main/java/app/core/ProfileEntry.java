/*
 * One VPN entry, stored by TrackInfoHolder in vpn_json under the keys id, n, c and s. config is the
 * WireGuard config text; source tells where it came from: "local" (added by the user), "web"
 * (synced profile) or "onix" (a curated server).
 */
package app.core;

public final class ProfileEntry {
    public final String id;
    public final String name;
    public final String config;
    public final String source;

    public ProfileEntry(String id, String name, String config, String source) {
        this.id = id;
        this.name = name;
        this.config = config;
        this.source = source;
    }
}
