package app.core;

/** Holds one runnable waiting to be run. */
public class PendingRunnableHolder {
    public Runnable pending;
}
