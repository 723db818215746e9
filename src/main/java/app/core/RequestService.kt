package app.core

/** Builds results for the requests of one [ImageLoader]. */
class RequestService(val imageLoader: ImageLoader, val callbacks: LoaderCallbacks) {
    fun errorResult(request: LoadRequest, throwable: Throwable): ErrorResult =
        ErrorResult(request, null, throwable)
}
