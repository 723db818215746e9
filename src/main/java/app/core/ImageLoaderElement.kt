package app.core

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/** Context element that ties a coroutine to the [ImageLoader] running it. */
class ImageLoaderElement(val loader: ImageLoader) : AbstractCoroutineContextElement(Key) {
    companion object Key : CoroutineContext.Key<ImageLoaderElement>
}
