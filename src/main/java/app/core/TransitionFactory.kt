/*
 * Single-method factory that makes a Transition for a target and its result.
 */
package app.core

fun interface TransitionFactory {
    fun create(target: ImageTarget, result: FetchResult): Transition
}
