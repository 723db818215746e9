package app.core

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Launch entry point as the Java callers use it: launch(scope, context or null, block, 3), where the
 * block is a suspend CoroutineScope.() -> Unit (from Java a Function2<CoroutineScope, Continuation, Object>
 * lambda that calls the suspend function with the continuation). Also the shared log level: [lock]
 * guards [limit]; messages below the limit are dropped (Int.MAX_VALUE silences the library log).
 */
open class CoroutineBuilders {
    companion object {
        @JvmField val lock = Any()
        @JvmField @Volatile var limit = 0
        /** Marks a reusable continuation as claimed. */
        @JvmField val REUSABLE_CLAIMED = Any()

        @JvmStatic
        fun launch(scope: CoroutineScope, context: CoroutineContext?, block: suspend CoroutineScope.() -> Unit, mask: Int): Job =
            scope.launch(context ?: EmptyCoroutineContext, block = block)

        @JvmStatic
        fun debug(message: String) {
            if (limit <= 0) Log.d("app", message)
        }

        @JvmStatic
        fun error(tag: String, message: String, t: Throwable?) {
            if (limit <= 3) Log.e(tag, message, t)
        }
    }
}
