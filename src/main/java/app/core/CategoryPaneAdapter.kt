package app.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.puretv.app.R

/**
 * The category pane of the live and catalog screens: one row per [CategoryItem] with its count from [counts]
 * (by id; hidden when absent). A click selects the row and calls [onSelect] with the item; a long press calls [onAction].
 */
class CategoryPaneAdapter(
    @JvmField val items: List<CategoryItem>,
    private val counts: Map<*, *>?,
    private val onSelect: ((Any) -> Any?)?,
    private val onAction: ((Any) -> Any?)?,
) : RecyclerView.Adapter<CategoryPaneAdapter.Holder>() {

    @JvmField var selected = 0

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val label: TextView = view.findViewById(R.id.catLabel)
        val count: TextView = view.findViewById(R.id.catCount)
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_category, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.label.text = item.label
        val n = counts?.get(item.id)
        holder.count.text = n?.toString()
        holder.count.visibility = if (n == null) View.GONE else View.VISIBLE
        holder.itemView.isActivated = position == selected
        holder.itemView.setOnClickListener {
            val pos = holder.bindingAdapterPosition
            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
            val old = selected
            selected = pos
            notifyItemChanged(old); notifyItemChanged(pos)
            onSelect?.invoke(items[pos])
        }
        holder.itemView.setOnLongClickListener { onAction?.invoke(item); onAction != null }
    }
}
