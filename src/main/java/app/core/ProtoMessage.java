/* Library role (protobuf AbstractMessageLite). */
package app.core;

public interface ProtoMessage {
    int serializedSize(ProtoSchema schema);
}
