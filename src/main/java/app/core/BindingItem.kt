package app.core

/**
 * A row of a [BindingAdapter]: title, image URL (or a second text line when it is not a URL), [posterCard] = poster card
 * instead of a list row, and the object the row stands for.
 */
class BindingItem(@JvmField val name: String, @JvmField val image: String?, @JvmField val posterCard: Boolean, @JvmField val payload: Any?) {
    val data: Any? get() = payload
}
