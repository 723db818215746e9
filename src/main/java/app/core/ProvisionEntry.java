package app.core;

/** A portal the licence service provisions for this device. */
public final class ProvisionEntry {
    public final String id, name, type, url;
    public final boolean isProtected;

    public ProvisionEntry(String id, String name, String type, String url, boolean isProtected) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.url = url;
        this.isProtected = isProtected;
    }
}
