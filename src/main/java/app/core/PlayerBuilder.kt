/*
 * Settings for a Player: the renderers and media-source factory suppliers and the seek
 * increments. Callers set the fields, then built, then pass the builder to Player.
 */
package app.core

import android.content.Context
import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.RenderersFactory
import androidx.media3.exoplayer.source.MediaSource
import com.google.common.base.Supplier

class PlayerBuilder(
    @JvmField val context: Context,
    @JvmField var renderersFactory: Supplier<*>,
    @JvmField var mediaSourceFactory: Supplier<*>,
) {
    @JvmField var built = false
    @JvmField var seekBackIncrementMs = C.DEFAULT_SEEK_BACK_INCREMENT_MS
    @JvmField var seekForwardIncrementMs = C.DEFAULT_SEEK_FORWARD_INCREMENT_MS
    @JvmField var maxSeekToPreviousMs = C.DEFAULT_MAX_SEEK_TO_PREVIOUS_POSITION_MS

    /** The media3 player these settings describe. */
    fun build(): ExoPlayer =
        ExoPlayer.Builder(
            context,
            renderersFactory.get() as RenderersFactory,
            mediaSourceFactory.get() as MediaSource.Factory,
        )
            .setSeekBackIncrementMs(seekBackIncrementMs)
            .setSeekForwardIncrementMs(seekForwardIncrementMs)
            .setMaxSeekToPreviousPositionMs(maxSeekToPreviousMs)
            .build()
}
