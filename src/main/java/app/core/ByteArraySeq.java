/* Library role (protobuf ByteString.LiteralByteString). */
package app.core;

/**
 * A byte sequence over one whole array: offset is always 0 and size is the array length.
 */
public class ByteArraySeq extends ByteSeq {
    public final byte[] bytes;

    public ByteArraySeq(byte[] bytes) {
        // Keeps the array as given, without copying it.
        this.bytes = bytes;
    }

    public int offset() {
        return 0;
    }

    @Override
    public int size() {
        return bytes.length;
    }
}
