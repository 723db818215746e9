/*
 * The channel list screen's loading and click: ChannelFetchTask reads the live channels of the
 * handed categories through ApiClient, ChannelClickListener plays the tapped one.
 */
package app.core

import android.content.Intent
import android.view.View
import android.widget.AdapterView
import com.garronex.spark.ui.ChannelListActivity
import com.garronex.spark.ui.PlayerActivity

/** Live channels of [categories] ("__all__" = every channel); the error text when the panel fails. */
class ChannelFetchTask(private val categories: List<CategoryItem>, private val api: ApiClient) {
    class Result(@JvmField val channels: List<CatalogItem>, @JvmField val error: String?)

    operator fun invoke(): Result = try {
        Result(categories.flatMap { api.streams("live", it.id.takeIf { id -> id != "__all__" }) }, null)
    } catch (e: Exception) {
        Result(emptyList(), e.message ?: e.toString())
    }
}

/** Plays the tapped channel, with the whole list as the player's queue (zapping). */
class ChannelClickListener(private val channels: List<CatalogItem>, private val activity: ChannelListActivity) :
    AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        PlaybackQueue.items = channels.map { PlaylistEntry(activity.api.buildStreamUrl(it), it.name, "live", it.id, it.image) }
        activity.startActivity(Intent(activity, PlayerActivity::class.java)
            .putExtra("from_queue", true).putExtra("stream_index", position))
    }
}
