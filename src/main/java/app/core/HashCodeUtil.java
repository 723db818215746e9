package app.core;

import java.util.Objects;

public final class HashCodeUtil {
    /** Adds value's hash (0 for null) to hash, then multiplies by multiplier. */
    public static int combine(int hash, int multiplier, Object value) {
        return (hash + Objects.hashCode(value)) * multiplier;
    }
}
