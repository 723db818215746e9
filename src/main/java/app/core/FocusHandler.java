/*
 * Callback interface with one method, refocus, taking and returning nothing.
 */
package app.core;

public interface FocusHandler {
    void refocus();
}
