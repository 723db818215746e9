/*
 * Reacts to a cause by reading the job's cancellation exception and handing it to the continuation
 * through cancel. When the continuation is reusable, it first settles the reusable field of its
 * dispatched delegate.
 */
package app.core

class ContinuationCancelHandler(
    val continuation: CancellableContinuationImpl<*>
) : CancelHandler() {
    override fun invoke(cause: Throwable?) {
        val e = job.getCancellationException()
        if (continuation.isReusable()) {
            val dispatched = continuation.delegate as DispatchedContinuation<*>
            val updater = DispatchedContinuation.reusableUpdater
            // Postpone the cancellation while the continuation is claimed for reuse
            while (true) {
                val state = updater.get(dispatched)
                // A compare-and-set loop on that field. It swaps REUSABLE_CLAIMED for e and returns,
                // returns if a Throwable is already stored, or swaps any other value for null and
                // falls through to cancel(e).
                if (state == CoroutineBuilders.REUSABLE_CLAIMED) {
                    if (updater.compareAndSet(dispatched, CoroutineBuilders.REUSABLE_CLAIMED, e)) return
                    continue
                }
                if (state is Throwable) return
                if (updater.compareAndSet(dispatched, state, null)) break
            }
        }
        continuation.cancel(e)
        if (!continuation.isReusable()) continuation.detachChildIfNonReusable()
    }
}
