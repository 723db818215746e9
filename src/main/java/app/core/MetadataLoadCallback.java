/*
 * Receives a metadata load's outcome: the loaded set on success, the Throwable on failure.
 */
package app.core;

public interface MetadataLoadCallback {
    void onLoaded(EmojiMetadataSet metadata);

    void onFailed(Throwable throwable);
}
