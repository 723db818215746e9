package app.core

import android.graphics.drawable.Drawable

/** A drawable being revealed, with the reveal progress from 0 to 1. */
class RevealState(@JvmField val drawable: Drawable) {
    @JvmField var progress = 0f
}
