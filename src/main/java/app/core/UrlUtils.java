/*
 * String suffix test, optionally ignoring case.
 */
package app.core;

import kotlin.text.StringsKt;

public final class UrlUtils {
    private UrlUtils() {
    }

    public static boolean endsWith(String text, String suffix, boolean ignoreCase) {
        return StringsKt.endsWith(text, suffix, ignoreCase);
    }
}
