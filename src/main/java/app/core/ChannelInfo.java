/*
 * Immutable record of a channel's id, name, url and logo strings. Two instances are equal only
 * when all four fields are equal, and toString gives only the id.
 */
package app.core;

import java.util.Objects;

public final class ChannelInfo {
    public final String id, name;
    public final String url, logo;

    public ChannelInfo(String id, String name, String url, String logo) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.logo = logo;
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChannelInfo)) return false;
        ChannelInfo other = (ChannelInfo) o;
        if (!Objects.equals(id, other.id)) return false;
        if (!Objects.equals(name, other.name)) return false;
        if (!Objects.equals(url, other.url)) return false;
        return Objects.equals(logo, other.logo);
    }

    @Override public int hashCode() {
        // id.hashCode() is called directly, so a null id throws here, while equals accepts it.
        int result = HashCodeUtil.combine(id.hashCode() * 31, 31, name);
        result = (result + Objects.hashCode(url)) * 31;
        return result + Objects.hashCode(logo);
    }

    @Override public String toString() {
        return id;
    }
}
