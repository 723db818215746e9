package app.core

import android.graphics.drawable.Drawable

class ErrorResult2(
    override val request: LoadRequest,
    override val drawable: Drawable?,
    val throwable: Throwable,
) : FetchResult()
