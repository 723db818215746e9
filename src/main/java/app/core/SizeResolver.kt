/*
 * Functional interface whose single method returns a size of unconstrained type.
 */
package app.core

fun interface SizeResolver {
    fun size(): Any
}
