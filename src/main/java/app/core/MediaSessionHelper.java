package app.core;

/** Media session that can be released at once. */
public class MediaSessionHelper {
    public boolean released;

    public static void releaseImmediate(MediaSessionHelper helper) {
        helper.released = true;
    }
}
