/* Library role (media3 AudioAttributes, API 32 part). */
package app.core;

import android.media.AudioAttributes;

public final class AudioApi32 {
    private AudioApi32() {
    }

    public static void applySpatialization(AudioAttributes.Builder builder) {
        // Leaves spatialization to the platform; setSpatializationBehavior exists only from API
        // 32, so the SDK level must be checked first.
        builder.setSpatializationBehavior(AudioAttributes.SPATIALIZATION_BEHAVIOR_AUTO);
    }
}
