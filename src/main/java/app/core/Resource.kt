package app.core

/** Image data given as an Android resource id. */
class Resource(val id: Int)
