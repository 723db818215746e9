/*
 * The player's control buttons, by kind: 0 close, 1 next resize mode (saved as resize_idx),
 * 2 audio tracks, 3 subtitles, 4 lock, 5 unlock.
 */
package app.core

import android.view.View
import androidx.media3.common.C
import com.garronex.spark.ui.PlayerActivity

class ControlClickListener(private val activity: PlayerActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> activity.finish()
            1 -> {
                activity.resizeIndex = (activity.resizeIndex + 1) % activity.resizeModes.size
                activity.playerView.resizeMode = activity.resizeModes[activity.resizeIndex]
                activity.watch.prefs.edit().putInt("resize_idx", activity.resizeIndex).apply()
                activity.showGestureIndicator(MODE_NAMES[activity.resizeIndex], false)
            }
            2 -> activity.showTrackDialog(C.TRACK_TYPE_AUDIO, "الصوت")
            3 -> activity.showTrackDialog(C.TRACK_TYPE_TEXT, "الترجمة")
            4 -> activity.setLocked(true)
            else -> activity.setLocked(false)
        }
    }

    private companion object {
        // In the order of PlayerActivity.resizeModes: fit, zoom, fill.
        val MODE_NAMES = arrayOf("ملاءمة", "تكبير", "ملء الشاشة")
    }
}
