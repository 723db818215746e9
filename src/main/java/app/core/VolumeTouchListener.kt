/*
 * Vertical touch bars on the player: kind 0 sets the music volume, kind 1 the window brightness,
 * from how high on the track the finger is; the fill shows the level.
 */
package app.core

import android.annotation.SuppressLint
import android.media.AudioManager
import android.view.MotionEvent
import android.view.View
import com.garronex.spark.ui.PlayerActivity
import kotlin.math.roundToInt

class VolumeTouchListener(
    private val activity: PlayerActivity,
    private val fill: View,
    private val track: View,
    private val kind: Int,
) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (track.height <= 0) return false
        val fraction = (1f - event.y / track.height).coerceIn(0f, 1f)
        if (kind == 0) {
            val volume = (fraction * activity.maxVolume).roundToInt()
            activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0)
            activity.showGestureIndicator("🔊 $volume", false)
        } else {
            val attributes = activity.window.attributes
            attributes.screenBrightness = fraction.coerceAtLeast(0.01f)
            activity.window.attributes = attributes
            activity.showGestureIndicator("☀ ${(fraction * 100).roundToInt()}%", false)
        }
        PlayerActivity.applyHeightFraction(fill, track, fraction)
        return true
    }
}
