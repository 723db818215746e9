/*
 * Shows the activity's category list as RecyclerView rows built in code, each with a drag handle, a
 * title and three chips. Binding checks whether the item's id is in the activity's hidden set. It
 * then styles the title and toggle chip to match and attaches fresh listeners that hold the view
 * holder. Rows are reused across items, so every visual state set during binding must be set for
 * both the hidden and the shown case.
 */
package app.core

import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat

import com.puretv.app.R
import com.garronex.spark.ui.CategoryManagerActivity

// ────────────────── Adapter ──────────────────

internal class CategoryAdapter(private val activity: CategoryManagerActivity) :
    RecyclerAdapterBase() {

    var clickHandler: ActivityCallback? = null

    override fun getItemCount(): Int = activity.orderedCategories.size

    override fun onBindViewHolder(holder: CategoryRowHolder, position: Int) {
        val vh = holder as CategoryViewHolder

        val item = activity.orderedCategories[position]
        val hidden = item.id in activity.hiddenCategoryIds
        val name = item.name

        vh.title.text = name
        vh.title.setTextColor(ContextCompat.getColor(activity, if (hidden) R.color.onix_muted else R.color.onix_on_surface))
        // Clears the strike-through flag explicitly, because a recycled row that last showed a
        // hidden item would otherwise keep it.
        vh.title.setPaintFlags(if (hidden) vh.title.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG else vh.title.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv())

        val toggleLabel = if (hidden) "إظهار" else "إخفاء"
        vh.toggleButton.text = toggleLabel
        // The tag keeps the resting text color so it is available whenever the chip is not
        // focused; a focused chip is drawn in black instead.
        vh.toggleButton.tag = ContextCompat.getColor(activity, if (hidden) R.color.onix_gold else R.color.onix_muted)
        vh.toggleButton.setTextColor(
            if (vh.toggleButton.isFocused) ContextCompat.getColor(activity, R.color.onix_black)
            else vh.toggleButton.tag as Int
        )

        // The up chip passes 0 and the down chip passes 1 to the same listener type.
        vh.upButton.setOnClickListener(CategoryMoveClickListener(activity, vh, 0))
        vh.downButton.setOnClickListener(CategoryMoveClickListener(activity, vh, 1))
        vh.toggleButton.setOnClickListener(CategoryToggleClickListener(vh, activity, this))

        vh.dragHandle.setOnTouchListener(DragHandleTouchListener(this, vh))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryRowHolder {
        val row = LinearLayout(parent.context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            val hp = activity.dp(10)
            val vp = activity.dp(6)
            setPadding(hp, vp, hp, vp)
            // -1 and -2 are the MATCH_PARENT and WRAP_CONTENT constants, giving full width and a
            // height fitted to the content.
            layoutParams = MatchWrapLayoutParams(-1, -2).also {
                it.bottomMargin = activity.dp(4)
            }

            background = GradientDrawable().apply {
                setColor(ContextCompat.getColor(activity, R.color.onix_surface))
                cornerRadius = activity.dp(10).toFloat()
                setStroke(activity.dp(1), 0)
            }
        }

        val dragHandle = TextView(parent.context).apply {
            text = "≡"
            setTextSize(22f)
            setTextColor(ContextCompat.getColor(activity, R.color.onix_muted))
            setPadding(activity.dp(4), 0, activity.dp(12), 0)
        }

        val title = TextView(parent.context).apply {
            setTextSize(15f)
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
        }

        fun chip(label: String): TextView = activity.createChip(label, ChipKeyListener(0))

        val up = chip("▲")
        val down = chip("▼")
        // This starting label is replaced on every bind.
        val toggle = chip("إخفاء")

        row.addView(dragHandle)
        // Zero width with weight 1 gives the title all the leftover space, so the chips keep their
        // size and long names are cut with an ellipsis.
        row.addView(title, LinearLayout.LayoutParams(0, -2, 1f))
        row.addView(up)
        row.addView(down)
        row.addView(toggle)

        return CategoryViewHolder(row, dragHandle, title, up, down, toggle)
    }
}
