package app.core

import kotlinx.coroutines.Job

class ImageTargetJob(
    val loader: ImageLoader,
    val request: LoadRequest,
    val target: ViewTarget,
    val lifecycle: Any?,
    val job: Job,
) : RequestDelegate()
