package app.core

/** Handle of an enqueued image request. */
interface RequestHandle {
    /** Cancels the request. */
    fun dispose()
}
