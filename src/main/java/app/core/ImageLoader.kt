/*
 * Runs image load requests. The constructor assembles a component registry of mappers, keyers,
 * fetchers and decoders, along with an interceptor chain. executeRequest drives one request from
 * the placeholder through the chain to its target. enqueue starts that work in the loader's own
 * scope and, for view targets, returns a disposable kept per view by a request manager. Success
 * and error results reach the target through the same transition logic, and one callback object is
 * shared by the request service and the last interceptor.
 */
package app.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Looper
import java.io.File
import java.nio.ByteBuffer
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.job
import kotlinx.coroutines.withContext

class ImageLoader(
    @JvmField val context: Context,
    @JvmField val defaults: ImageDefaults,
    @JvmField val componentsLazy: LazyValue,
    diskCacheLazy: LazyValue,
    memoryCacheLazy: LazyValue,
    componentRegistry: ComponentRegistry,
    @JvmField val options: LoaderOptions,
) {

    @JvmField val scope: CoroutineScope
    @JvmField val requestService: RequestService
    @JvmField val registry: ComponentRegistry
    @JvmField val interceptors: List<Interceptor>

    init {
        // SupervisorJob keeps one failed request from cancelling the others.
        // Dispatchers.Main.immediate runs enqueued work without redispatching when already on the
        // main thread. ImageLoaderElement is added as an extra context element.
        this.scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate + ImageLoaderElement(this))

        val callback = LoaderCallbacks(this)
        // This same callback instance is passed to EngineInterceptor below.
        this.requestService = RequestService(this, callback)
        val builder = RegistryBuilder(componentRegistry).apply {
            // The builder lists keep registration order. Uri gets two mappers and four fetchers,
            // and each list stays in the order written here.
            addMapper(DataMapper(2), Resource::class.java)
            addMapper(DataMapper(5), String::class.java)
            addMapper(DataMapper(1), Uri::class.java)
            addMapper(DataMapper(4), Uri::class.java)
            addMapper(DataMapper(3), Int::class.javaObjectType)
            addMapper(DataMapper(0), ByteArray::class.java)
            keyers.add(UriKeyer() to Uri::class.java)
            keyers.add(FileKeyer(options.fileKeyFlag) to File::class.java)
            addFetcher(ResourceFetcher(memoryCacheLazy, diskCacheLazy, options.fetcherFlag), Uri::class.java)
            addFetcher(FetcherFactory(5), File::class.java)
            addFetcher(FetcherFactory(0), Uri::class.java)
            addFetcher(FetcherFactory(3), Uri::class.java)
            addFetcher(FetcherFactory(6), Uri::class.java)
            addFetcher(FetcherFactory(4), Drawable::class.java)
            addFetcher(FetcherFactory(1), Bitmap::class.java)
            addFetcher(FetcherFactory(2), ByteBuffer::class.java)
            decoders.add(DecoderFactory(options.decoderLimit, options.decoderMode))
        }
        // toList copies each builder list, so the registry holds snapshots that later builder
        // changes cannot alter.
        val interceptorList = builder.interceptors.toList()
        this.registry = ComponentRegistry(
            interceptorList,
            builder.mappers.toList(),
            builder.keyers.toList(),
            builder.fetchers.toList(),
            builder.decoders.toList(),
        )
        // EngineInterceptor is appended only to this list, not to the registry, and sits after
        // every registered interceptor.
        this.interceptors = interceptorList + EngineInterceptor(this, callback, requestService)
    }

    private val isShutdown = AtomicBoolean(false)

    suspend fun executeRequest(initialRequest: LoadRequest): FetchResult {
        // The caller's job is handed to the delegate, tying this request to the coroutine that
        // runs it.
        val job = coroutineContext.job
        val initialTarget = initialRequest.target
        val delegate = if (Targets.isViewTarget(initialTarget)) {
            ViewTargetRequestDelegate(requestService.imageLoader, initialRequest, initialTarget, initialRequest.lifecycle, job)
        } else {
            BaseRequestDelegate(initialRequest.lifecycle, job)
        }
        // Called before the try block, so anything it throws is not turned into an error result
        // and the finally block never runs for it.
        delegate.assertActive()
        val request = RequestBuilder(initialRequest, initialRequest.context).apply {
            // Every request is rebuilt with this loader's defaults and with overrideValue cleared
            // before it runs.
            defaults = this@ImageLoader.defaults
            overrideValue = null
        }.build()
        val eventListener = Listener.NONE
        try {
            if (request.data == EmptyData) {
                // Thrown inside the try so it becomes an ordinary error result below, delivered to
                // the target like any fetch failure.
                throw EmptyDataException("The request's data is null.")
            }
            delegate.start()
            // The placeholder is set only after this suspension returns.
            awaitLifecycle(request.lifecycle)

            // The cache is touched, but no cached placeholder bitmap is reused.
            val placeholderBitmap: Bitmap? = (componentsLazy.value as MemoryStore?)?.let { null }
            val placeholder = DrawableUtils.resolve(request, request.placeholder)
            request.target?.setDrawable(placeholder)
            // Size is resolved only after the placeholder has been handed to the target.
            val size = request.sizeResolver.size()

            // The chain runs in the request's interceptor context, and the result returns to the
            // caller's context before the target is touched.
            val result = withContext(request.interceptorContext) {
                ExecuteChainJob(request, this@ImageLoader, size, eventListener, placeholderBitmap).run()
            }
            when (result) {
                is SuccessResult -> {
                    val target = request.target
                    if (Targets.isViewTarget(target)) {
                        val transition = result.request.transitionFactory.create(target, result)
                        // NoTransition sets the drawable directly; any other transition is run
                        // instead of setting it here.
                        if (transition is NoTransition) {
                            target.setDrawable(result.drawable)
                        } else {
                            transition.run()
                        }
                    } else {
                        target?.setDrawable(result.drawable)
                    }
                }
                is ErrorResult -> dispatchResult(result, request.target, eventListener)
                else -> throw NoWhenBranchMatchedException()
            }
            return result
        } catch (throwable: Throwable) {
            // Cancellation is rethrown so the coroutine ends as cancelled and no error drawable is
            // set. Every other throwable becomes an error result that is delivered to the target.
            if (throwable is CancellationException) {
                throw throwable
            }
            val result = requestService.errorResult(request, throwable)
            dispatchResult(result, request.target, eventListener)
            return result
        } finally {
            // Runs on every exit from the try, including the empty-data error thrown before
            // delegate.start.
            delegate.complete()
        }
    }

    fun enqueue(request: LoadRequest): RequestHandle {
        // The outcome reaches the caller only through the request's target; the job is kept by
        // the view's manager and handle so a later request or dispose can cancel it.
        val job = scope.async { executeRequest(request) }
        val target = request.target

        // Non-view targets get a fixed handle holding just the job, and no per-view bookkeeping.
        if (!Targets.isViewTarget(target)) return EmptyHandle(13, job)

        val manager = RequestManagers.forView(target.view)
        // Locked on the view's manager so that concurrent enqueues for one view update its job and
        // disposable together.
        return synchronized(manager) {
            val current = manager.currentDisposable
            // The current disposable is reused only on the main thread, when isRestart is set and
            // a disposable exists. isRestart is then cleared, so the next call replaces it.
            // Otherwise the previous job is cancelled and a new disposable becomes current.
            if (current == null || Looper.myLooper() != Looper.getMainLooper() || !manager.isRestart) {
                manager.currentJob?.cancel()
                manager.currentJob = job
                ImageDisposable().also { it.job = job; manager.currentDisposable = it }
            } else {
                manager.isRestart = false
                manager.currentJob = job
                current.also { it.job = job }
            }
        }
    }

    companion object {
        @JvmStatic
        fun dispatchResult(
            result: ErrorResult,
            target: ImageTarget?,
            listener: Listener,
        ) {
            if (Targets.isViewTarget(target)) {
                val transition = result.request.transitionFactory.create(target, result)
                if (transition is NoTransition) {
                    target.setDrawable(result.drawable)
                } else {
                    transition.run()
                }
            } else {
                target?.setDrawable(result.drawable)
            }
        }
    }
}
