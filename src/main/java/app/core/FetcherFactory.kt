/*
 * Holds a single int kind and defines no methods.
 */
package app.core

class FetcherFactory(val kind: Int)
