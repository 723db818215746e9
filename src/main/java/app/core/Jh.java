package app.core;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/** A dispatched continuation whose reusable state is updated through h. */
public class Jh<T> {
    public static final AtomicReferenceFieldUpdater<Jh, Object> h =
            AtomicReferenceFieldUpdater.newUpdater(Jh.class, Object.class, "reusable");
    public volatile Object reusable;
}
