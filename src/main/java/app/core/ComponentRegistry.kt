package app.core

/** Snapshot of an image loader's interceptors, mappers, keyers, fetchers and decoders. */
class ComponentRegistry(
    val interceptors: List<Interceptor>,
    val mappers: List<Any>,
    val keyers: List<Any>,
    val fetchers: List<Any>,
    val decoders: List<Any>,
)
