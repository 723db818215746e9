package app.core

import android.content.Context
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/** One image load: its data, its target and how it is sized and shown. */
class LoadRequest(
    val context: Context,
    val data: Any?,
    val target: ImageTarget? = null,
    val lifecycle: Any? = null,
    val placeholder: Any? = null,
    val sizeResolver: SizeResolver = SizeResolver { 0 },
    val interceptorContext: CoroutineContext = EmptyCoroutineContext,
    val transitionFactory: TransitionFactory = TransitionFactory { _, _ -> NoTransition },
)
