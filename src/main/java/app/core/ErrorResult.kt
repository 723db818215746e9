/*
 * Failed image load: the request, an optional drawable and the cause.
 */
package app.core

import android.graphics.drawable.Drawable

class ErrorResult(
    override val request: LoadRequest,
    override val drawable: Drawable?,
    val throwable: Throwable,
) : FetchResult()
