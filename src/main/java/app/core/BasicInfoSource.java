/* Library role (protobuf GeneratedMessageInfoFactory / empty factory, by kind). */
package app.core;

public final class BasicInfoSource implements MessageInfoSource {
    public static final BasicInfoSource DEFAULT = new BasicInfoSource(0);
    public final int kind;

    public BasicInfoSource(int kind) {
        this.kind = kind;
    }
}
