package app.core

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope

/** The lifecycle coroutine scope of an activity (cancelled when it is destroyed). */
object ChannelRepo {
    @JvmStatic
    fun lifecycleScope(owner: LifecycleOwner): CoroutineScope = owner.lifecycleScope

    @JvmStatic
    fun scopeOf(owner: LifecycleOwner): CoroutineScope = owner.lifecycleScope

    /** The channels to queue when the visible list is empty: just the given one. */
    @JvmStatic
    fun related(item: CatalogItem): List<CatalogItem> = listOf(item)
}
