package app.core;

/** Logs player events to a sink. */
public abstract class PlayerEventLog {
    public Sink sink;

    public abstract Object currentEventTime();

    public abstract void logEvent(Object eventTime, int eventId, EventCode code);

    public interface Sink {
        void flush();
    }
}
