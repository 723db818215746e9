package app.core

/** One EPG entry: start and end in epoch milliseconds, title and description. */
class Programme(@JvmField val start: Long, @JvmField val end: Long, @JvmField val title: String, @JvmField val description: String)
