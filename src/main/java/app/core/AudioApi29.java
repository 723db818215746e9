/* Library role (media3 AudioAttributes, API 29 part). */
package app.core;

import android.media.AudioAttributes;

/**
 * Calls setAllowedCapturePolicy, which the platform offers only from API 29, so callers must check
 * the SDK level first.
 */
public final class AudioApi29 {
    private AudioApi29() {
    }

    public static void applyCapturePolicy(AudioAttributes.Builder builder) {
        // Lets the system and any other app capture this audio.
        builder.setAllowedCapturePolicy(AudioAttributes.ALLOW_CAPTURE_BY_ALL);
    }
}
