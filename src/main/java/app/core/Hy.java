/* Library role (media3 MimeTypes). */
package app.core;

import androidx.media3.common.MimeTypes;

public final class Hy {
    private Hy() {
    }

    public static int g(String mimeType) {
        return MimeTypes.getTrackType(mimeType);
    }

    public static String c(String codec) {
        return MimeTypes.getMediaMimeType(codec);
    }

    public static boolean k(String mimeType) {
        return MimeTypes.isVideo(mimeType);
    }

    public static boolean h(String mimeType) {
        return MimeTypes.isAudio(mimeType);
    }

    public static boolean i(String mimeType) {
        return MimeTypes.isImage(mimeType);
    }
}
