/* Library role (media3 RendererCapabilities.create). */
package app.core;

import androidx.media3.exoplayer.RendererCapabilities;

public final class StringFormatter {
    private StringFormatter() {
    }

    public static int create(int formatSupport, int adaptiveSupport, int tunnelingSupport, int hardwareAcceleration) {
        return RendererCapabilities.create(formatSupport, adaptiveSupport, tunnelingSupport, hardwareAcceleration);
    }
}
