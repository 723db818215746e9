/*
 * Keeps the player screen's labels current: the quality label when the video size changes, the
 * title when playback moves to another playlist item.
 */
package app.core

import android.widget.TextView
import androidx.media3.common.MediaItem
import androidx.media3.common.VideoSize
import com.garronex.spark.ui.PlayerActivity

class PlaybackListener(
    private val activity: PlayerActivity,
    private val qualityLabel: TextView?,
    private val player: Player,
) : androidx.media3.common.Player.Listener {
    override fun onVideoSizeChanged(videoSize: VideoSize) {
        PlayerActivity.updateQualityLabel(activity, qualityLabel)
    }

    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
        activity.playlist.getOrNull(player.currentMediaItemIndex())?.let { activity.titleView?.text = it.title }
    }
}
