package app.core;

import android.content.Context;

/** Loads the emoji font named by a font request and hands its metadata to loaderCallback. */
public abstract class FontMetadataLoader {
    public final Object lock = new Object();
    public MetadataLoadCallback loaderCallback;
    public Context context;

    public abstract FontFetchResult fetchFontInfo();

    public void cleanUp() {
    }
}
