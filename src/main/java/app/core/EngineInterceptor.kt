package app.core

/** Last interceptor of an image loader's chain. */
class EngineInterceptor(
    val loader: ImageLoader,
    val callbacks: LoaderCallbacks,
    val requestService: RequestService,
) : Interceptor
