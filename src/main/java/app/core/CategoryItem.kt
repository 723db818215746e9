package app.core

/** A row of a category pane: the category id (or "__all__" / "__fav__") and its label. */
data class CategoryItem(@JvmField val id: String, @JvmField val label: String)
