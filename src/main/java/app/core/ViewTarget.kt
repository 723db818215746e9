package app.core

import android.view.View

/** A target backed by a view. */
interface ViewTarget : ImageTarget {
    val view: View
}
