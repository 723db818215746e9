package app.core;

import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/** A job whose state, once it has a parent, is an ActiveNode linking to that parent. */
public class Job {
    public static final AtomicReferenceFieldUpdater<Job, Object> stateUpdater =
            AtomicReferenceFieldUpdater.newUpdater(Job.class, Object.class, "state");
    public volatile Object state;
    public final boolean active;

    public Job(boolean active) {
        this.active = active;
    }

    public void initParent(Object parent) {
        if (parent != null) stateUpdater.set(this, new ActiveNode((Job) parent));
    }

    public boolean handlesChildFailures() {
        return false;
    }

    public boolean isRoot() {
        return false;
    }

    /** The cause this job was cancelled with. */
    public Throwable getCancellationException() {
        Object current = state;
        return current instanceof Throwable ? (Throwable) current : new CancellationException("Job was cancelled");
    }
}
