/*
 * Binds a series' episode items into RecyclerView cards laid out in a grid. When a holder is
 * created, its thumbnail frame gets a 16:9 height sized from the parent's width and the span
 * count. Binding fills the title, the number, the art (falling back to the series poster), the
 * synopsis, a resume bar from WatchHistory and a watched badge read from the "done" string set in
 * its prefs. A click reports the item at the holder's current position, and gaining focus both
 * scales the card and reports the item bound to it.
 */
package app.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.google.android.material.card.MaterialCardView
import com.puretv.app.R
import java.util.ArrayList

/** Grid of a series' episodes. */
class EpisodeAdapter(
    private val items: ArrayList<CatalogItem>,
    private val seriesPoster: String?,
    private val watch: WatchHistory,
    private val spanCount: Int,
    private val onClick: ClickListener,
    private val onFocus: ClickListener,
) : RecyclerView.Adapter<EpisodeHolder>() {

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpisodeHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_episode, parent, false)
        val holder = EpisodeHolder(view)
        // Fixed 16:9 thumbnail so episode cards are uniform.
        val density = parent.resources.displayMetrics.density
        // Column width minus 12dp of margin, for example a 1920px parent with no padding, 4 spans
        // and density 2 gives 480 - 24 = 456, so the height is 456 * 9 / 16 = 256.
        val w = (parent.width - parent.paddingLeft - parent.paddingRight) / spanCount - (12 * density).toInt()
        // Before the parent is laid out its width is 0, so w is not positive and the layout's own
        // height is kept.
        if (w > 0) {
            val h = holder.thumbFrame.layoutParams
            h.height = w * 9 / 16
            holder.thumbFrame.layoutParams = h
        }
        return holder
    }

    override fun onBindViewHolder(holder: EpisodeHolder, position: Int) {
        val item = items[position]

        holder.titleView.text = item.title
        holder.numberView.text = "${item.number}"

        // Episode art if there is any, else the series poster as a fallback.
        val artUrl = item.posterUrl ?: seriesPoster
        if (!artUrl.isNullOrBlank()) {
            holder.posterView.load(artUrl) {
                crossfade(true)
                placeholder(R.drawable.poster_placeholder)
                error(R.drawable.poster_placeholder)
            }
        } else {
            holder.posterView.setImageResource(R.drawable.poster_placeholder)
        }

        if (!item.subtitle.isNullOrBlank()) {
            holder.synopsisView.visibility = View.VISIBLE
            holder.synopsisView.text = item.subtitle
        } else {
            holder.synopsisView.visibility = View.GONE
        }

        // Per-episode resume bar + watched badge.
        val progress = watch.find("episode", item.id)
        if (progress != null) {
            holder.progressView.visibility = View.VISIBLE
            holder.progressView.progress = progress.percent()
        } else {
            // INVISIBLE rather than GONE keeps the bar's space, so cards with and without progress
            // stay the same height.
            holder.progressView.visibility = View.INVISIBLE
        }
        // Watched entries are stored as "episode:<id>", and the set is read again on every bind.
        val done = watch.prefs.getStringSet("done", emptySet()) ?: emptySet()
        val watched = "episode:${item.id}" in done
        holder.watchedBadge.visibility = if (watched) View.VISIBLE else View.GONE

        val card = holder.itemView as MaterialCardView
        card.setOnClickListener {
            // The position is read when the click happens, so a card that has moved still maps to
            // its current item, and a holder that is no longer bound (NO_POSITION) is ignored.
            val pos = holder.bindingAdapterPosition
            if (pos != RecyclerView.NO_POSITION) onClick.onItemClick(items[pos])
        }
        val density = card.resources.displayMetrics.density
        card.isFocusable = true
        card.onFocusChangeListener = FocusScaleListener(density, 1.05f, false)
        // Keep the scale effect and also report the focused episode.
        val previous = card.onFocusChangeListener
        card.setOnFocusChangeListener { v, hasFocus ->
            previous?.onFocusChange(v, hasFocus)
            if (hasFocus) onFocus.onItemClick(item)
        }
    }
}
