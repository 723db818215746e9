/*
 * Keeps one Manager per view in a weak map, so an entry goes once its view is no longer strongly
 * reachable.
 */
package app.core

import android.view.View
import java.util.WeakHashMap
import kotlinx.coroutines.Job

/** Keeps, per view, the current request's job and handle. */
object RequestManagers {
    private val managers = WeakHashMap<View, Manager>()

    /**
     * Runs getOrPut under the map's lock, so concurrent lookups for one view share a single
     * Manager.
     */
    fun forView(view: View): Manager = synchronized(managers) { managers.getOrPut(view) { Manager() } }

    class Manager {
        var currentDisposable: ImageDisposable? = null
        var isRestart = false
        var currentJob: Job? = null
    }
}
