/*
 * Runs performTask on itself while holding one permit, so the semaphore caps how many tasks run at
 * once. The permit is released on return, on failure or on cancellation.
 */
package app.core

import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

/** Runs its task on an interruptible block while holding a permit of [semaphore]. */
class SemaphoreAcquirer(
    val source: TaskSource,
    val options: TaskOptions,
    val semaphore: Semaphore,
    val settings: TaskSettings,
) {

    suspend fun run(): TaskResult = semaphore.withPermit {
        // runInterruptible lets cancellation interrupt the blocking task's thread.
        runInterruptible { performTask(this@SemaphoreAcquirer) }
    }
}
