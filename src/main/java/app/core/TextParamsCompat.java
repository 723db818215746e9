/*
 * Static helpers that create a PrecomputedText.Params builder for a paint and call build on it.
 */
package app.core;

import android.text.PrecomputedText;
import android.text.TextPaint;

/**
 * Helpers for {@link PrecomputedText.Params}.
 */
public abstract class TextParamsCompat {

    public static PrecomputedText.Params.Builder createParamsBuilder(TextPaint paint) {
        return new PrecomputedText.Params.Builder(paint);
    }

    public static void buildParams(PrecomputedText.Params.Builder builder) {
        // The built Params is discarded, so the only result is whatever build() does.
        builder.build();
    }
}
