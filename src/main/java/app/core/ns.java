package app.core;

/** Handler of a job's cancellation; k() is the job it is attached to. */
public abstract class ns {
    public Job job;

    public abstract void d(Throwable cause);

    public Job k() {
        return job;
    }
}
