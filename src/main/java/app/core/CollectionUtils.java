/*
 * Capacity hint for a list built from an Iterable: its size when it is a Collection, else 10.
 */
package app.core;

import java.util.Collection;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static int sizeOrDefault(Iterable<?> items) {
        return items instanceof Collection ? ((Collection<?>) items).size() : 10;
    }

    /** TrackInfoHolder's name for sizeOrDefault. */
    public static int sizeHint(Iterable<?> items) {
        return sizeOrDefault(items);
    }
}
