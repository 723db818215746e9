package app.core;

/** State of an active job that has a parent job. */
public final class ActiveNode implements JobNode, JobState {
    public final Job job;

    public ActiveNode(Job job) {
        this.job = job;
    }

    @Override
    public Job getJob() {
        return job;
    }
}
