/*
 * Pieces of the episode grid (EpisodeAdapter): the card's views, the click/focus callback and the
 * focus zoom.
 */
package app.core

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.puretv.app.R

/** The views of one item_episode card. */
class EpisodeHolder(view: View) : RecyclerView.ViewHolder(view) {
    val thumbFrame: View = view.findViewById(R.id.epThumb)
    val posterView: ImageView = view.findViewById(R.id.epPoster)
    val numberView: TextView = view.findViewById(R.id.epNumber)
    val titleView: TextView = view.findViewById(R.id.epTitle)
    val synopsisView: TextView = view.findViewById(R.id.epSynopsis)
    val progressView: ProgressBar = view.findViewById(R.id.epProgress)
    val watchedBadge: View = view.findViewById(R.id.epWatched)
}

/** Gets the episode a card stands for (clicked or focused). */
fun interface ClickListener {
    fun onItemClick(item: CatalogItem)
}

/** Zooms a focused view to [scale]; a card also gets a gold 2dp stroke, and with [raise] it is lifted. */
class FocusScaleListener(private val density: Float, private val scale: Float, private val raise: Boolean) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        val s = if (hasFocus) scale else 1f
        v.animate().scaleX(s).scaleY(s).setDuration(120).start()
        if (v is MaterialCardView) {
            v.strokeColor = CompatUtils.getColor(v.context, R.color.onix_gold)
            v.strokeWidth = if (hasFocus) (2 * density).toInt() else 0
        }
        if (raise) v.translationZ = if (hasFocus) 8 * density else 0f
    }
}
