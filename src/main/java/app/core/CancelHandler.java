package app.core;

/** Handler of a job's cancellation; job is the job it is attached to. */
public abstract class CancelHandler {
    public Job job;

    public abstract void invoke(Throwable cause);
}
