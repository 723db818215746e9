package app.core;

import android.graphics.Typeface;

/** An emoji typeface with the metadata parsed from its file. */
public final class EmojiMetadataSet {
    public final Typeface typeface;
    public final Object metadata;

    public EmojiMetadataSet(Typeface typeface, Object metadata) {
        this.typeface = typeface;
        this.metadata = metadata;
    }
}
