package app.core

import android.content.Context
import org.json.JSONArray

/**
 * Category preferences of one account ([base], [user]) and kind ("live", "vod", "series"): the hidden category ids
 * and the saved order, in the shared preferences "category_prefs".
 */
class CategoryPrefs(ctx: Context, base: String, user: String, kind: String) {
    private val prefs = ctx.getSharedPreferences("category_prefs", Context.MODE_PRIVATE)
    private val key = "${base.trimEnd('/')}|$user|$kind"

    @JvmField val hiddenCategories: MutableSet<String> = LinkedHashSet(load("hidden|$key"))

    /** Saved order of category ids. */
    val order: List<String> get() = load("order|$key")

    /** All of [list] in the saved order; ids not in it keep their original order after the ordered ones. */
    fun sorted(list: List<CatalogItem>): List<CatalogItem> {
        val rank = order.withIndex().associate { it.value to it.index }
        return list.withIndex().sortedWith(compareBy({ rank[it.value.id] ?: Int.MAX_VALUE }, { it.index })).map { it.value }
    }

    /** The visible categories of [list] in the saved order, as pane rows. */
    fun orderedCategories(list: List<CatalogItem>): List<CategoryItem> =
        sorted(list).filter { it.id !in hiddenCategories }.map { CategoryItem(it.id, it.name) }

    /** Saves the order and the hidden set (the manager calls it on each change). */
    fun save(orderIds: List<String>, hidden: Set<String>) {
        hiddenCategories.clear(); hiddenCategories.addAll(hidden)
        prefs.edit().putString("order|$key", JSONArray(orderIds).toString())
            .putString("hidden|$key", JSONArray(hidden.toList()).toString()).apply()
    }

    private fun load(k: String): List<String> {
        val a = JSONArray(prefs.getString(k, null) ?: "[]")
        return (0 until a.length()).map { a.getString(it) }
    }
}
