package app.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.puretv.app.R

/**
 * Rows of [BindingItem]s: a list row (logo + title) or, when the item's posterCard is set, a poster card.
 * [onFocus] gets the item when its row gains focus, [onClick] when it is clicked, [onLongClick] (optional) on a
 * long press; [selected] is the row drawn as activated.
 */
class BindingAdapter(
    @JvmField val rows: List<BindingItem>,
    private val onFocus: ((Any) -> Any?)?,
    private val onClick: ((Any) -> Any?)?,
    @JvmField var selected: Int,
) : RecyclerView.Adapter<BindingAdapter.Holder>() {

    @JvmField var onLongClick: ((Any) -> Any?)? = null

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.rowImage)
        val title: TextView = view.findViewById(R.id.rowTitle)
        val subtitle: TextView = view.findViewById(R.id.rowSubtitle)
    }

    override fun getItemCount() = rows.size

    override fun getItemViewType(position: Int) = if (rows[position].posterCard) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(
        LayoutInflater.from(parent.context).inflate(if (viewType == 1) R.layout.item_card else R.layout.item_row, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = rows[position]
        holder.title.text = item.name
        val img = item.image
        val isUrl = img != null && img.contains("://")
        holder.subtitle.text = if (isUrl) null else img
        holder.subtitle.visibility = if (isUrl || img.isNullOrBlank()) View.GONE else View.VISIBLE
        if (isUrl) holder.image.load(img) { placeholder(R.drawable.row_image_bg); error(R.drawable.row_image_bg) }
        else holder.image.setImageResource(R.drawable.row_image_bg)
        holder.itemView.isActivated = position == selected
        holder.itemView.setOnClickListener { onClick?.invoke(item) }
        holder.itemView.setOnFocusChangeListener { _, has -> if (has) onFocus?.invoke(item) }
        holder.itemView.setOnLongClickListener { onLongClick?.let { it(item); true } ?: false }
    }
}
