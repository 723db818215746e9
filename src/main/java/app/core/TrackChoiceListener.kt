/*
 * Track dialog rows that are not a single track, by kind. 0: subtitles off (remembered as subs_off).
 */
package app.core

import androidx.media3.common.C
import com.garronex.spark.ui.PlayerActivity

class TrackChoiceListener(private val player: Player, private val kind: Int, private val activity: PlayerActivity) : Action {
    override fun invoke(): Any {
        when (kind) {
            0 -> {
                player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
                    .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true)
                    .build()
                activity.watch.prefs.edit().putBoolean("subs_off", true).apply()
            }
        }
        return Unit
    }
}
