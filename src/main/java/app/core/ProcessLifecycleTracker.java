package app.core;

/** Counts resumed and started activities and reports process pause and stop. */
public class ProcessLifecycleTracker {
    public int resumedCount, startedCount;
    public boolean pauseSent, stopSent;
    public Registry registry;

    public interface Registry {
        void handleEvent(LifecycleEvent event);
    }
}
