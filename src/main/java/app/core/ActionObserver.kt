package app.core

import androidx.lifecycle.Observer

/** LiveData observer that hands each value to a handler function (e.g. ActionHandler kind 4). */
class ActionObserver(private val handler: (Any?) -> Any?) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        handler(value)
    }
}
