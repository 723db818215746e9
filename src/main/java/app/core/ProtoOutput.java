/* Library role (protobuf CodedOutputStream): writer is the TrackInfoHolder that writes nested messages. */
package app.core;

public abstract class ProtoOutput {
    public Object writer;

    public abstract void writeTag(int fieldNumber, int wireType);

    public abstract void writeVarint(int value);

    public abstract void writeBytes(byte[] bytes, int offset, int length);
}
