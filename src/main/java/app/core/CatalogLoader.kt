/*
 * The catalog screen's loading and clicks: loadCatalog reads the kind's categories and items (the
 * cache the loading screen wrote, else the panel), CategoryFilter shows one category's items.
 */
package app.core

import android.view.View
import android.widget.ProgressBar
import com.garronex.spark.ui.CatalogActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Fills [CatalogActivity.categories] and [CatalogActivity.items] for its kind, then the category pane. */
suspend fun loadCatalog(activity: CatalogActivity, creds: Credentials, progress: ProgressBar) {
    val ctx = activity.applicationContext
    val (cats, items) = withContext(Dispatchers.IO) {
        ChannelCache.shared.read(ctx, creds, activity.kind)
            ?: try { ChannelCache.shared.sync(ctx, creds, activity.kind) } catch (e: Exception) { Pair(emptyList(), emptyList()) }
    }
    activity.categories = cats
    activity.items = items
    activity.loader?.all?.value = items
    progress.visibility = View.GONE
    activity.loadCategories()
}

/** Category pane selection: "__all__", "__fav__" (the store's favourites of the kind) or a category id. */
class CategoryFilter(
    progress: ProgressBar,
    private val activity: CatalogActivity,
    /** The kind's full item list, as loadCatalog read it. */
    @JvmField val all: ValueHolder,
    creds: Credentials,
) {
    fun select(category: CategoryItem) {
        @Suppress("UNCHECKED_CAST")
        val full = all.value as List<CatalogItem>
        activity.items = when (category.id) {
            "__all__" -> CategoryPrefs(activity, activity.accountBase, activity.accountUser, activity.kind).hiddenCategories.let { h -> full.filter { it.categoryId !in h } }
            "__fav__" -> favourites()
            else -> full.filter { it.categoryId == category.id }
        }
        CatalogActivity.applyFilter(activity)
    }

    private fun favourites(): List<CatalogItem> {
        val arr = activity.helper.loadFavorites()
        return (0 until arr.length()).mapNotNull { arr.optJSONObject(it) }.filter { it.optString("k") == activity.kind }.map {
            CatalogItem(it.optString("i"), it.optString("n"), it.optString("c").ifEmpty { null }, null, activity.kind,
                extension = it.optString("e").ifEmpty { null })
        }
    }
}

/** Catalog toolbar buttons: 0 opens the category manager, 1 opens the search field. */
class ToolbarClickListener(private val activity: CatalogActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (kind == 0) activity.openCategoryManager() else activity.searchItem?.expandActionView()
    }
}

/** Category pane actions of the catalog (a long press on a row): 2 opens the category manager. */
class CategoryClickListener(private val activity: CatalogActivity, private val kind: Int) : (Any) -> Any? {
    override fun invoke(row: Any): Any? {
        if (kind == 2) activity.openCategoryManager()
        return null
    }
}
