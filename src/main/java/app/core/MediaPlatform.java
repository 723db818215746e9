/* Library role (media3 Util): platform level and codec-string helpers for the track roles. */
package app.core;

import androidx.media3.common.util.Util;

public final class MediaPlatform {
    public static final int sdkInt = Util.SDK_INT;

    private MediaPlatform() {
    }

    public static String[] splitCodecs(String codecs) {
        return Util.splitCodecs(codecs);
    }

    public static String trackTypeName(int trackType) {
        return Util.getTrackTypeString(trackType);
    }
}
