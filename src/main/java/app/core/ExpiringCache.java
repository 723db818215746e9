/* Library role (guava CacheBuilder with expiry): timed by its clock. */
package app.core;

public final class ExpiringCache {
    public final Clock clock;

    public ExpiringCache(Clock clock) {
        this.clock = clock;
    }
}
