/*
 * Holds a lifecycle object of any type together with a coroutine Job.
 */
package app.core

import kotlinx.coroutines.Job

class BaseRequestDelegate(val lifecycle: Any?, val job: Job) : RequestDelegate()
