/*
 * The movie detail screen's parts: fetchVodInfo reads get_vod_info, PlayClickListener plays the movie,
 * FavoriteClickListener toggles it in the favourites (kind "vod"), ButtonFocusListener marks the
 * focused button.
 */
package app.core

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.view.View
import com.garronex.spark.ui.PlayerActivity
import com.google.android.material.button.MaterialButton
import com.puretv.app.R

/** The movie's details from the panel; a failed request gives empty details (the screen keeps its extras). */
fun fetchVodInfo(api: ApiClient, streamId: String, holder: ValueHolder): VodInfo = try {
    api.vodInfo(streamId)
} catch (e: Exception) {
    VodInfo(null, null, null, null, null, null, null, null, null, holder.value as String?)
}

/**
 * Plays the movie: `/movie/{user}/{pass}/{id}.{ext}` with the extension from the info or the extra, as a one-entry
 * queue of kind "vod" with the movie's id, so the player resumes it and saves its progress.
 */
class PlayClickListener(
    private val api: ApiClient, private val id: String, private val name: String, private val image: String?,
    private val ext: ValueHolder, private val activity: Activity,
) : View.OnClickListener {
    override fun onClick(v: View) {
        val e = ext.value as String?
        PlaybackQueue.items = listOf(PlaylistEntry(api.buildStreamUrl("vod", id, e), name, "vod", id, image, e))
        activity.startActivity(Intent(activity, PlayerActivity::class.java).putExtra("from_queue", true))
    }
}

/** Adds or removes the movie in the favourites and switches the button's icon and label. */
class FavoriteClickListener(
    private val store: TrackInfoHolder, private val id: String, private val name: String, private val image: String?,
    private val ext: ValueHolder, private val activity: Activity, private val button: MaterialButton,
) : View.OnClickListener {
    override fun onClick(v: View) {
        val fav = store.toggleFavorite("vod", id, name, image, ext.value as String?)
        button.setIconResource(if (fav) R.drawable.ic_star_filled else R.drawable.ic_star)
        button.text = if (fav) "في المفضلة" else "المفضلة"
    }
}

/** Gold 2dp stroke and a slight zoom while focused; the button's own stroke otherwise. */
class ButtonFocusListener(
    private val button: MaterialButton, private val stroke: ColorStateList?, private val density: Float, private val strokeWidth: Int,
) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        button.strokeColor = if (hasFocus) ColorStateList.valueOf(CompatUtils.getColor(button.context, R.color.onix_gold)) else stroke
        button.strokeWidth = if (hasFocus) (2 * density).toInt() else strokeWidth
        button.animate().scaleX(if (hasFocus) 1.06f else 1f).scaleY(if (hasFocus) 1.06f else 1f).setDuration(120).start()
    }
}
