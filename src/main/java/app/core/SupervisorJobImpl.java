/*
 * A job that always reports it handles child failures, and that works out once, at construction,
 * whether a root job sits above it.
 */
package app.core;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public class SupervisorJobImpl extends Job {
    public final boolean isRoot;

    @Override
    public final boolean handlesChildFailures() {
        return true;
    }

    @Override
    public final boolean isRoot() {
        return this.isRoot;
    }

    public SupervisorJobImpl() {
        super(true);
        initParent(null);
        boolean z = false;
        AtomicReferenceFieldUpdater atomicReferenceFieldUpdater = stateUpdater;
        JobState jobState = (JobState) atomicReferenceFieldUpdater.get(this);
        // Only an ActiveNode state carries a link to another job; any other state skips the walk
        // and leaves isRoot false.
        JobNode node = (jobState instanceof ActiveNode ? (ActiveNode) jobState : null);
        // walk up the parent chain until a job reports isRoot()
        if (node != null) {
            Job job = node.getJob();
            while (true) {
                // Stops at the first job that reports isRoot(); a job whose state is not an
                // ActiveNode ends the walk with false.
                if (job.isRoot()) {
                    z = true;
                    break;
                }
                JobState jobState2 = (JobState) atomicReferenceFieldUpdater.get(job);
                JobNode node2 = (jobState2 instanceof ActiveNode ? (ActiveNode) jobState2 : null);
                if (node2 == null) {
                    break;
                }
                job = node2.getJob();
            }
        }
        this.isRoot = z;
    }
}
