package app.core

/** A panel stream (movie, series, channel) as the list screens pass it on: the catalog entry itself. */
typealias XtStream = CatalogItem
