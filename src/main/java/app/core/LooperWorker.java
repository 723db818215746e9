/*
 * Concrete BaseWorker with no members of its own; all behavior is inherited.
 */
package app.core;

public final class LooperWorker extends BaseWorker {
}
