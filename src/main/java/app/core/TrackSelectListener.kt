/*
 * A track row of the audio / subtitle dialog: selects that track and remembers its language
 * (audio_lang, or text_lang with subtitles switched back on). Unsupported tracks are not selected.
 */
package app.core

import android.widget.Toast
import androidx.media3.common.Format
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import com.garronex.spark.ui.PlayerActivity

class TrackSelectListener(
    private val supported: Boolean,
    private val activity: PlayerActivity,
    private val player: Player,
    private val type: Int,
    private val group: Tracks.Group,
    private val index: Int,
    private val isAudio: Boolean,
    private val format: Format,
) : Action {
    override fun invoke(): Any {
        if (!supported) {
            Toast.makeText(activity, "هذا المسار غير مدعوم على الجهاز", Toast.LENGTH_SHORT).show()
            return Unit
        }
        player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
            .setTrackTypeDisabled(type, false)
            .setOverrideForType(TrackSelectionOverride(group.mediaTrackGroup, index))
            .build()
        val editor = activity.watch.prefs.edit()
        if (isAudio) {
            format.language?.let { editor.putString("audio_lang", it) }
        } else {
            format.language?.let { editor.putString("text_lang", it) }
            editor.putBoolean("subs_off", false)
        }
        editor.apply()
        return Unit
    }
}
