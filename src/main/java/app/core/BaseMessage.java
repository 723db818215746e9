package app.core;

/** Message with a priority and a type. */
public class BaseMessage {
    public final int priority;
    public final int type;

    public BaseMessage(int priority, int type) {
        this.priority = priority;
        this.type = type;
    }
}
