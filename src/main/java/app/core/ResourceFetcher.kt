/*
 * Holds two lazily supplied caches and a flag for respecting cache headers.
 */
package app.core

class ResourceFetcher(val memoryCache: LazyValue, val diskCache: LazyValue, val respectCacheHeaders: Boolean)
