/*
 * Builds a lazy sequence over a view hierarchy; no view is visited until the sequence is iterated.
 */
package app.core

import android.view.View
import android.view.ViewGroup

/**
 * View tree walk: yields [view] first, then, if it is a ViewGroup, its
 * descendants.
 */
fun walkViewTree(view: View): Sequence<View> = sequence {
    yield(view)
    if (view is ViewGroup) {
        yieldAll(ViewGroupChildren(view))
    }
}
