/*
 * Opens the first fetched font's URI read-only and builds a typeface from its file descriptor,
 * returning null on any failure.
 */
package app.core;

import android.content.Context;
import android.graphics.Typeface;
import android.os.ParcelFileDescriptor;

/** Builds a typeface from a fetched font file. */
public class TypefaceLoader {
    public static final TypefaceLoader impl = new TypefaceLoader();

    public Typeface createFromFontInfo(Context context, FontFetchResult[] fonts, int style) {
        // Only fonts[0] is used, and an empty array ends in the catch; the descriptor closes once
        // build returns.
        try (ParcelFileDescriptor fd = context.getContentResolver().openFileDescriptor(fonts[0].uri, "r")) {
            return new Typeface.Builder(fd.getFileDescriptor()).build();
        } catch (Exception e) {
            return null;
        }
    }
}
