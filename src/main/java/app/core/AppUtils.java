/*
 * Small shared checks, and the day/night switch read from ui_prefs "night".
 */
package app.core;

import android.app.Activity;

import androidx.appcompat.app.AppCompatDelegate;

public final class AppUtils {
    private AppUtils() {
    }

    public static void checkNotNullParameter(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }

    public static void checkNotNullExpressionValue(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }

    /** Night mode when ui_prefs "night" is set (default off), day mode otherwise. */
    public static void applyNightMode(Activity activity) {
        boolean night = activity.getSharedPreferences("ui_prefs", Activity.MODE_PRIVATE).getBoolean("night", false);
        AppCompatDelegate.setDefaultNightMode(night ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
    }
}
