/* Library role (Tink AndroidKeysetManager.Builder): the values a kind 0 TrackInfoHolder reads. */
package app.core;

public final class KeysetConfig {
    public Object context;
    public Object keysetName;
    public Object prefFileName;
    public Object manager;
}
