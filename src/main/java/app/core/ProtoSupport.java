/* Library role (protobuf Internal). */
package app.core;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class ProtoSupport {
    /**
     * A shared UTF-8 charset constant for encoding and decoding strings.
     */
    public static final Charset UTF_8 = StandardCharsets.UTF_8;

    private ProtoSupport() {
    }

    /**
     * Returns the value unchanged, or throws a NullPointerException whose message is the name.
     */
    public static <T> T checkNotNull(T value, String name) {
        if (value == null) {
            throw new NullPointerException(name);
        }
        return value;
    }
}
