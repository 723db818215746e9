/*
 * Exposes dispatch() and a RequestService handle through getHandle().
 */
package app.core;

public interface KeysetManager {
    void dispatch();

    RequestService getHandle();
}
