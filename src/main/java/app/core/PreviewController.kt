package app.core

import android.widget.TextView
import androidx.media3.common.MediaItem
import com.garronex.spark.ui.LiveActivity

/** Plays a channel in the live screen's preview player and shows its name in [hint]. */
class PreviewController(private val activity: LiveActivity, private val hint: TextView) {
    fun play(item: CatalogItem) {
        hint.text = item.name
        val player = activity.previewPlayer ?: return
        player.setMediaItem(MediaItem.fromUri(activity.api.buildStreamUrl(item)))
        player.prepare()
        player.playWhenReady = true
    }
}
