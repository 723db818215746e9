/*
 * One saved panel login, shown as a card on the profile picker and stored by TrackInfoHolder in
 * profiles_json under the short keys a, id, n, u, p and s.
 */
package app.core;

public final class Profile {
    /** Index of the avatar drawn on the card. */
    public final int avatar;
    public final String id;
    public final String name;
    public final String user;
    public final String password;
    /** The panel's base URL. */
    public final String server;

    public Profile(int avatar, String id, String name, String user, String password, String server) {
        this.avatar = avatar;
        this.id = id;
        this.name = name;
        this.user = user;
        this.password = password;
        this.server = server;
    }
}
