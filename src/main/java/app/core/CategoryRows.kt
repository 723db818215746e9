/*
 * Row parts of the category manager (CategoryAdapter): base adapter and holders, the chip listeners
 * (move up/down, hide/show, drag handle, D-pad activation) and the row layout params.
 */
package app.core

import android.annotation.SuppressLint
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garronex.spark.ui.CategoryManagerActivity

abstract class RecyclerAdapterBase : RecyclerView.Adapter<CategoryRowHolder>()

open class CategoryRowHolder(view: View) : RecyclerView.ViewHolder(view)

class CategoryViewHolder(
    row: View,
    @JvmField val dragHandle: TextView,
    @JvmField val title: TextView,
    @JvmField val upButton: TextView,
    @JvmField val downButton: TextView,
    @JvmField val toggleButton: TextView,
) : CategoryRowHolder(row)

/** Full width, wrapped height, for rows built in code. */
class MatchWrapLayoutParams(width: Int, height: Int) : RecyclerView.LayoutParams(width, height)

/** Moves the holder's row one place up ([direction] 0) or down (1). */
class CategoryMoveClickListener(
    private val activity: CategoryManagerActivity,
    private val holder: RecyclerView.ViewHolder,
    private val direction: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        val pos = holder.bindingAdapterPosition
        if (pos != RecyclerView.NO_POSITION) activity.move(pos, if (direction == 0) pos - 1 else pos + 1)
    }
}

/** Hides or shows the holder's category. */
class CategoryToggleClickListener(
    private val holder: RecyclerView.ViewHolder,
    private val activity: CategoryManagerActivity,
    private val adapter: RecyclerView.Adapter<*>,
) : View.OnClickListener {
    override fun onClick(v: View) {
        val pos = holder.bindingAdapterPosition
        if (pos == RecyclerView.NO_POSITION) return
        activity.toggle(pos)
        adapter.notifyItemChanged(pos)
    }
}

/** Touching the drag handle starts dragging the holder's row. */
class DragHandleTouchListener(
    private val adapter: RecyclerView.Adapter<*>,
    private val holder: RecyclerView.ViewHolder,
) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.actionMasked != MotionEvent.ACTION_DOWN) return false
        (v.context as CategoryManagerActivity).touchHelper.startDrag(holder)
        return true
    }
}

/** Chip keys by [kind]: 0 activates the chip with the remote's centre / Enter key. */
class ChipKeyListener(private val kind: Int) : View.OnKeyListener {
    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        if (kind != 0) return false
        if (keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_ENTER) return false
        if (event.action == KeyEvent.ACTION_UP) v.performClick()
        return true
    }
}
