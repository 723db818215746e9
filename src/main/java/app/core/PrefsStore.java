/*
 * String key-value store; Preferences is the implementation.
 */
package app.core;

public interface PrefsStore {
    /** Null when the key is absent. */
    String getString(String key);

    /** A null value removes the key. */
    void putString(String key, String value);
}
