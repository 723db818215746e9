package app.core;

/** Deadline of a source; none by default. */
public class Timeout {
}
