package app.core;

/** A cancellable continuation; delegate is its dispatched continuation. */
public abstract class CancellableContinuationImpl<T> {
    public Object delegate;

    /** Whether the continuation may be reused. */
    public abstract boolean isReusable();

    public abstract void cancel(Throwable cause);

    public abstract void detachChildIfNonReusable();
}
