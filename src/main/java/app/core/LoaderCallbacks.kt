/*
 * Holds one ImageLoader, fixed at construction and exposed read-only.
 */
package app.core

class LoaderCallbacks(val loader: ImageLoader)
