package app.core

import android.graphics.drawable.Drawable

object DrawableUtils {
    /** A drawable as it is, a resource id as its drawable, anything else as null. */
    fun resolve(request: LoadRequest, value: Any?): Drawable? = when (value) {
        is Drawable -> value
        is Int -> request.context.getDrawable(value)
        else -> null
    }
}
