/* Library role (protobuf CompositeMessageInfoFactory): asks its sources in order. */
package app.core;

public final class CompositeInfoSource implements MessageInfoSource {
    public MessageInfoSource[] sources;
}
