package app.core

import com.garronex.spark.ui.LiveActivity

/** Category pane selection on the live screen: All ([visible]), Favourites (the store's) or one group of [byCat]. */
class CategorySelectListener(
    private val activity: LiveActivity,
    private val visible: List<*>,
    private val byCat: Map<*, *>,
) : (Any) -> Any? {
    override fun invoke(row: Any): Any? {
        val id = (row as CategoryItem).id
        activity.allChannels = when (id) {
            "__all__" -> visible
            "__fav__" -> activity.loadLiveFavorites()
            else -> byCat[id] as List<*>? ?: emptyList<Any>()
        }
        activity.filterChannels()
        return null
    }
}
