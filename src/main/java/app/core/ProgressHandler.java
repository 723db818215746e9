/*
 * Single-method callback: publish() takes no arguments and returns nothing.
 */
package app.core;

public interface ProgressHandler {
    void publish();
}
