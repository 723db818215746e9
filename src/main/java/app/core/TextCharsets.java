/*
 * Charsets for turning text into bytes and back.
 */
package app.core;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class TextCharsets {
    public static final Charset UTF_8 = StandardCharsets.UTF_8;
    /** LicenseResponseParser's names for UTF_8 (decoded text, signed bytes). */
    public static final Charset TEXT = UTF_8, SIGNING = UTF_8;

    private TextCharsets() {
    }
}
