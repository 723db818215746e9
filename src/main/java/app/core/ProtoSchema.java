/* Library role (protobuf Schema). */
package app.core;

public interface ProtoSchema {
    void writeTo(ProtoMessage message, Object writer);
}
