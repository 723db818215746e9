/* Library role (protobuf ByteString). */
package app.core;

public abstract class ByteSeq {
    public abstract int size();
}
