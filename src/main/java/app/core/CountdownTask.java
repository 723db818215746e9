package app.core;

/** A task that finishes once remaining runs reach zero. */
public abstract class CountdownTask {
    public final Object lock = new Object();
    public boolean cancelled;
    public long remaining;

    public abstract void fail(Exception error);

    public abstract void finish();
}
