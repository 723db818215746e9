/*
 * Request handle whose dispose cancels the wrapped coroutine job.
 */
package app.core

import kotlinx.coroutines.Job

class EmptyHandle(val kind: Int, val job: Job) : RequestHandle {
    override fun dispose() {
        job.cancel()
    }
}
