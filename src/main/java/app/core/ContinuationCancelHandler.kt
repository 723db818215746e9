/*
 * Reacts to a cause by reading e from k().u() and handing it to the continuation through c.m(e).
 * When c.t() is true, it first settles a field on c.d that is read through Jh.h.
 */
package app.core

import app.core.JD
import app.core.Jh
import app.core.ns
import app.core.t9

class ContinuationCancelHandler(
    val continuation: t9<*>
) : ns() {
    override fun d(cause: Throwable?) {
        val e = k().u()
        val c = continuation
        if (c.t()) {
            val dispatched = c.d as Jh<*>
            val updater = Jh.h
            // Postpone the cancellation while the continuation is claimed for reuse
            while (true) {
                val state = updater.get(dispatched)
                // A compare-and-set loop on that field. It swaps JD.c for e and returns, returns
                // if a Throwable is already stored, or swaps any other value for null and falls
                // through to c.m(e).
                if (state == JD.c) {
                    if (updater.compareAndSet(dispatched, JD.c, e)) return
                    continue
                }
                if (state is Throwable) return
                if (updater.compareAndSet(dispatched, state, null)) break
            }
        }
        c.m(e)
        if (!c.t()) c.n()
    }
}
