package app.core;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/** A dispatched continuation whose reusable state is updated through reusableUpdater. */
public class DispatchedContinuation<T> {
    public static final AtomicReferenceFieldUpdater<DispatchedContinuation, Object> reusableUpdater =
            AtomicReferenceFieldUpdater.newUpdater(DispatchedContinuation.class, Object.class, "reusable");
    public volatile Object reusable;
}
