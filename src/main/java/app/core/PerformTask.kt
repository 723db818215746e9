package app.core

/** Runs [task] on the calling thread. */
fun performTask(task: SemaphoreAcquirer): TaskResult = TaskResult(null)
