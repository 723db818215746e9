package app.core;

import java.nio.MappedByteBuffer;

public final class EmojiMetadataParser {
    /** Returns a read-only view of the font's metadata bytes. */
    public static Object parse(MappedByteBuffer buffer) {
        return buffer.asReadOnlyBuffer();
    }
}
