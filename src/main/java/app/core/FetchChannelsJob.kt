package app.core

import com.garronex.spark.ui.LiveActivity

/**
 * Fetches the live categories and channels (blocking; run on IO) and keeps them in [ChannelCache.shared] for
 * [ChannelCache.store]; when the panel cannot be reached, the cached lists are used (empty lists without a cache).
 */
class FetchChannelsJob(private val activity: LiveActivity, private val creds: Credentials) {
    fun run(): Pair<List<CatalogItem>, List<CatalogItem>> = try {
        ChannelCache.shared.fetch(creds, "live")
    } catch (e: java.io.IOException) {
        ChannelCache.shared.read(activity, creds, "live") ?: Pair(emptyList(), emptyList())
    }
}
