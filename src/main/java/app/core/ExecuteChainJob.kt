/*
 * Bundles an image request's inputs; run() always returns an ErrorResult without drawable that
 * names request.data as unsupported.
 */
package app.core

import android.graphics.Bitmap

/** Runs a request through the loader's interceptors. */
class ExecuteChainJob(
    val request: LoadRequest,
    val loader: ImageLoader,
    val size: Any,
    val listener: Listener,
    val placeholder: Bitmap?,
) {
    suspend fun run(): FetchResult =
        ErrorResult(request, null, IllegalStateException("No fetcher supports: ${request.data}"))
}
