/*
 * Sizes the volume and brightness fills once the bars are laid out: volume from the music stream,
 * brightness from the window (or the system setting while the window follows it).
 */
package app.core

import android.media.AudioManager
import android.provider.Settings
import android.view.View
import com.garronex.spark.ui.PlayerActivity

class LayoutRunnable(
    private val activity: PlayerActivity,
    private val volFill: View,
    private val volTrack: View,
    private val briFill: View,
    private val briTrack: View,
) : Runnable {
    override fun run() {
        val volume = activity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        PlayerActivity.applyHeightFraction(volFill, volTrack, volume.toFloat() / activity.maxVolume)
        var brightness = activity.window.attributes.screenBrightness
        if (brightness < 0f) {
            brightness = Settings.System.getInt(activity.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 128) / 255f
        }
        PlayerActivity.applyHeightFraction(briFill, briTrack, brightness)
    }
}
