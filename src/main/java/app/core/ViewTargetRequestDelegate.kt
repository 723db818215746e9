/*
 * Request delegate holding the loader, request, view target, lifecycle and job; it keeps the base
 * class's no-op hooks.
 */
package app.core

import kotlinx.coroutines.Job

class ViewTargetRequestDelegate(
    val loader: ImageLoader,
    val request: LoadRequest,
    val target: ViewTarget,
    val lifecycle: Any?,
    val job: Job,
) : RequestDelegate()
