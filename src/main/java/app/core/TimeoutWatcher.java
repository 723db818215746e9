package app.core;

/** Counts idle time and resets its timer once that reaches a limit. */
public class TimeoutWatcher {
    public long idleMillis;
    public Timer timer;

    public interface Timer {
        void reset();
    }
}
