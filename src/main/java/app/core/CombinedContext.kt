/*
 * Implements a coroutine context as a chain of nodes, each holding one element and the context to
 * its left. Lookup, removal and counting walk that chain, and fold visits elements oldest first.
 * Equality compares contents rather than nesting order.
 */
package app.core

import java.io.Serializable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

internal class CombinedContext(
    private val element: CoroutineContext.Element,
    private val left: CoroutineContext
) : CoroutineContext, Serializable {
    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        // Walks down the chain in a loop instead of recursing, so lookup depth is not limited by
        // the stack; the first node whose element matches the key wins.
        var cur = this
        while (true) {
            cur.element[key]?.let { return it }
            cur = (cur.left as? CombinedContext) ?: return cur.left[key]
        }
    }

    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R =
        operation(left.fold(initial, operation), element)

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        this.element[key]?.let { return left }
        val newLeft = left.minusKey(key)
        return when {
            // Returning this when nothing was removed keeps identity. A left side that became
            // empty collapses the node to its bare element.
            newLeft === left -> this
            newLeft === EmptyCoroutineContext -> element
            else -> CombinedContext(element, newLeft)
        }
    }

    private fun size(): Int {
        var cur = this
        // Starts at 2 because the last node counts its own element plus its non-combined left: for
        // C on (B on A) the loop returns 3.
        var n = 2
        while (true) {
            cur = (cur.left as? CombinedContext) ?: return n
            n++
        }
    }

    private fun contains(element: CoroutineContext.Element): Boolean =
        get(element.key) == element

    private fun containsAll(context: CombinedContext): Boolean {
        var cur = context
        while (true) {
            if (!contains(cur.element)) return false
            cur = (cur.left as? CombinedContext) ?: return contains(cur.left as CoroutineContext.Element)
        }
    }

    override fun equals(other: Any?): Boolean =
        this === other || (other is CombinedContext && other.size() == size() && other.containsAll(this))

    override fun hashCode(): Int = left.hashCode() + element.hashCode()

    override fun toString(): String = "[${fold("") { acc, el -> if (acc.isEmpty()) el.toString() else "$acc, $el" }}]"
}
