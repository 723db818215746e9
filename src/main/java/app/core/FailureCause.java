/*
 * Extends Throwable directly, so catch blocks for Exception do not catch it.
 */
package app.core;

public final class FailureCause extends Throwable {
    public FailureCause(String message) {
        super(message);
    }
}
