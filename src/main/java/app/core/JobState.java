package app.core;

/** State of a Job. */
public interface JobState {
}
