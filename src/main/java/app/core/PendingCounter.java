/*
 * A mutable count; every holder of the same instance sees each change.
 */
package app.core;

public class PendingCounter {
    public int count;
}
