package app.core;

import android.net.Uri;

/** Result of a font fetch: 0 when the font file at uri is usable. */
public final class FontFetchResult {
    public final int resultCode;
    public final Uri uri;

    public FontFetchResult(int resultCode, Uri uri) {
        this.resultCode = resultCode;
        this.uri = uri;
    }
}
