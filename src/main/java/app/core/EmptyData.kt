package app.core

/** Data of a request that has nothing to load. */
object EmptyData
