package app.core

import kotlinx.coroutines.Job

class SimpleRequestService(val lifecycle: Any?, val job: Job) : RequestDelegate()
