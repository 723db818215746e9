/*
 * Turns a color resource id into its color int through ContextCompat.getColor, for the focus
 * listeners.
 */
package app.core;

import android.content.Context;

import androidx.core.content.ContextCompat;

public final class CompatUtils {
    private CompatUtils() {}

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
