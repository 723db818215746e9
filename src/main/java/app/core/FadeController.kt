package app.core

import android.view.View

/** Fades [view] by animating its alpha. */
class FadeController(@JvmField val view: View)
