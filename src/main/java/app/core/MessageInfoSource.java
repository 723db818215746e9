/* Library role (protobuf MessageInfoFactory). */
package app.core;

public interface MessageInfoSource {
}
