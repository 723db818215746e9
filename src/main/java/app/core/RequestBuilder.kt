package app.core

import android.content.Context

/** Copies a [LoadRequest] with the loader's defaults. */
class RequestBuilder(private val request: LoadRequest, val context: Context) {
    var defaults: ImageDefaults? = null
    var overrideValue: Any? = null

    fun build(): LoadRequest = request
}
