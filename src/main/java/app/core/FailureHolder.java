/*
 * Wraps the non-null Throwable that a failed future ended with.
 */
package app.core;

import java.util.Objects;

/** Holds the cause of a failed future. */
public final class FailureHolder {
    static {
        // Builds an instance when the class loads and keeps no reference to it.
        new FailureHolder(new FailureCause("Failure occurred while trying to finish a future."));
    }

    public final Throwable cause;

    public FailureHolder(Throwable cause) {
        this.cause = Objects.requireNonNull(cause);
    }
}
