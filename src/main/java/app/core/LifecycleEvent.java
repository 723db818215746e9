/*
 * The two process events that ProcessLifecycleTracker.Registry handles: pause and stop.
 */
package app.core;

public enum LifecycleEvent {
    ON_PAUSE, ON_STOP
}
