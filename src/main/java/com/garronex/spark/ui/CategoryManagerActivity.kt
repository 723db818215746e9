/*
 * The category manager: lists every category of one account and kind (hidden ones included) in the saved order,
 * with up / down / hide-show chips and a drag handle per row. Each change is saved at once in CategoryPrefs; the caller
 * rebuilds its lists from it on return.
 */
package com.garronex.spark.ui

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.ActionBarHost
import app.core.CatalogItem
import app.core.CategoryAdapter
import app.core.CategoryFocusListener
import app.core.ChipKeyListener
import app.core.CategoryPrefs
import com.puretv.app.R

class CategoryManagerActivity : ActionBarHost() {

    companion object {
        /** The caller's categories, set before it starts this screen. */
        @JvmField var categories: List<CatalogItem> = emptyList()
    }

    lateinit var repo: CategoryPrefs
    var orderedCategories: MutableList<CatalogItem> = ArrayList()
    var hiddenCategoryIds: MutableSet<String> = LinkedHashSet()
    internal lateinit var adapter: CategoryAdapter
    lateinit var touchHelper: ItemTouchHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category_manager)
        supportActionBar?.hide()
        repo = CategoryPrefs(this, intent.getStringExtra("acc_base") ?: "", intent.getStringExtra("acc_user") ?: "",
            intent.getStringExtra("cm_kind") ?: "live")
        orderedCategories = ArrayList(repo.sorted(categories))
        hiddenCategoryIds = LinkedHashSet(repo.hiddenCategories)
        val list = findViewById<RecyclerView>(R.id.cmList)
        list.layoutManager = LinearLayoutManager(this)
        adapter = CategoryAdapter(this)
        list.adapter = adapter
        touchHelper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
            override fun isLongPressDragEnabled() = false
            override fun onMove(rv: RecyclerView, vh: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                move(vh.bindingAdapterPosition, target.bindingAdapterPosition)
                return true
            }
            override fun onSwiped(vh: RecyclerView.ViewHolder, direction: Int) {}
        })
        touchHelper.attachToRecyclerView(list)
    }

    /** Moves the row at [from] to [to] (ignored outside the list) and saves the order. */
    fun move(from: Int, to: Int) {
        if (from !in orderedCategories.indices || to !in orderedCategories.indices || from == to) return
        orderedCategories.add(to, orderedCategories.removeAt(from))
        adapter.notifyItemMoved(from, to)
        save()
    }

    /** Hides the category at [pos] when shown, shows it when hidden, and saves. */
    fun toggle(pos: Int) {
        val id = orderedCategories[pos].id
        if (!hiddenCategoryIds.remove(id)) hiddenCategoryIds.add(id)
        save()
    }

    fun save() = repo.save(orderedCategories.map { it.id }, hiddenCategoryIds)

    fun dp(v: Int): Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v.toFloat(), resources.displayMetrics).toInt()

    /** A focusable rounded chip; focus turns it gold (CategoryFocusListener), its resting text colour is in the tag. */
    fun createChip(label: String, action: ChipKeyListener): TextView {
        fun bg(color: Int) = GradientDrawable().apply { setColor(color); cornerRadius = dp(14).toFloat() }
        val muted = ContextCompat.getColor(this, R.color.onix_muted)
        return TextView(this).apply {
            text = label
            gravity = Gravity.CENTER
            textSize = 14f
            minWidth = dp(40)
            setPadding(dp(12), dp(6), dp(12), dp(6))
            isFocusable = true
            isClickable = true
            tag = muted
            setTextColor(muted)
            val idle = bg(ContextCompat.getColor(this@CategoryManagerActivity, R.color.onix_surface2))
            background = idle
            onFocusChangeListener = CategoryFocusListener(this, bg(ContextCompat.getColor(this@CategoryManagerActivity, R.color.onix_gold)), idle, this@CategoryManagerActivity)
            setOnKeyListener(action)
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).also { it.marginStart = dp(6) }
        }
    }
}
