/*
 * Suspends until a lifecycle is started. It returns at once when the argument is not a Lifecycle
 * or is already at least STARTED. Otherwise it registers a one-shot observer that removes itself
 * and resumes on ON_START.
 */
package app.core

import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.suspendCancellableCoroutine
import androidx.lifecycle.LifecycleEventObserver
import kotlin.coroutines.resume

/** Suspends until [lifecycle], when it is one, is at least started. */
suspend fun awaitLifecycle(lifecycle: Any?) {
    if (lifecycle !is Lifecycle || lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) return
    suspendCancellableCoroutine { cont ->
        val observer = object : LifecycleEventObserver {
            override fun onStateChanged(source: androidx.lifecycle.LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_START) {
                    lifecycle.removeObserver(this)
                    cont.resume(Unit)
                }
            }
        }
        lifecycle.addObserver(observer)
        // Without this, a cancelled wait would leave the observer registered on the lifecycle.
        cont.invokeOnCancellation { lifecycle.removeObserver(observer) }
    }
}
