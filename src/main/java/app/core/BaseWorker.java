/*
 * Abstract base adding nothing to CoroutineBuilders; subclasses inherit its behavior.
 */
package app.core;

public abstract class BaseWorker extends CoroutineBuilders {}
