package app.core

import android.view.View
import android.view.ViewGroup

/** Every descendant of [group], depth first, each before its own children. */
fun ViewGroupChildren(group: ViewGroup): Sequence<View> =
    (0 until group.childCount).asSequence().flatMap { walkViewTree(group.getChildAt(it)) }
