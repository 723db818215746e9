/* Library role (media3 Util.getDefaultDisplayLocale). */
package app.core;

import java.util.Locale;

public final class DateTimeUtils {
    private DateTimeUtils() {
    }

    public static Locale displayLocale() {
        return Locale.getDefault(Locale.Category.DISPLAY);
    }
}
