/*
 * The VPN screen's name for the string key-value store; Preferences is the implementation.
 */
package app.core;

public interface KeyValueStore extends PrefsStore {
}
