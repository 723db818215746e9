/*
 * The app's player: a media3 ExoPlayer built from a PlayerBuilder, so it is handed to PlayerView and
 * to PlayerStartTask as one, plus the short accessors the player screen reads.
 */
package app.core

import android.os.Looper
import androidx.media3.common.Tracks
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.exoplayer.ExoPlayer

class Player private constructor(private val exo: ExoPlayer) : ExoPlayer by exo {
    constructor(builder: PlayerBuilder) : this(builder.build())

    /** Listeners added here receive this player's events. */
    @JvmField val listeners = Listeners()

    inner class Listeners {
        fun add(listener: androidx.media3.common.Player.Listener) = exo.addListener(listener)
    }

    /** Throws when called off the thread the player was built on. */
    fun verifyApplicationThread() {
        check(Looper.myLooper() == exo.applicationLooper) { "Player is accessed on the wrong thread" }
    }

    fun trackSelectionParameters(): TrackSelectionParameters = exo.trackSelectionParameters

    fun currentTracks(): Tracks = exo.currentTracks

    fun currentMediaItemIndex(): Int = exo.currentMediaItemIndex

    fun currentPosition(): Long = exo.currentPosition

    fun duration(): Long = exo.duration

    /** Seeks to [positionMs] in item [index]; C.TIME_UNSET starts it at its default position. */
    fun seekTo(index: Int, positionMs: Long, repeatCurrent: Boolean) {
        if (repeatCurrent) exo.seekTo(positionMs) else exo.seekTo(index, positionMs)
    }
}
