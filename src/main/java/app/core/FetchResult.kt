package app.core

import android.graphics.drawable.Drawable

/** Outcome of a [LoadRequest]. */
sealed class FetchResult {
    abstract val request: LoadRequest
    abstract val drawable: Drawable?
}
