/*
 * Immutable wrapper around one int event code.
 */
package app.core;

public final class EventCode {
    public final int code;

    public EventCode(int code) {
        this.code = code;
    }
}
