package app.core;

/** A cancellable continuation; d is its dispatched delegate. */
public abstract class t9<T> {
    public Object d;

    /** Whether the continuation may be reused. */
    public abstract boolean t();

    public abstract void m(Throwable cause);

    public abstract void n();
}
