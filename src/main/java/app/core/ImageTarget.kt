package app.core

import android.graphics.drawable.Drawable

/** Receives the drawables of an image request. */
interface ImageTarget {
    fun setDrawable(drawable: Drawable?)
}
