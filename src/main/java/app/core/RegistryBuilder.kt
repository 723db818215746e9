package app.core

/** Mutable lists from which a [ComponentRegistry] is built; each entry keeps its registration order. */
class RegistryBuilder(registry: ComponentRegistry) {
    val interceptors: MutableList<Interceptor> = registry.interceptors.toMutableList()
    val mappers: MutableList<Any> = registry.mappers.toMutableList()
    val keyers: MutableList<Any> = registry.keyers.toMutableList()
    val fetchers: MutableList<Any> = registry.fetchers.toMutableList()
    val decoders: MutableList<Any> = registry.decoders.toMutableList()

    fun addMapper(mapper: Any, type: Class<*>) {
        mappers.add(mapper to type)
    }

    fun addFetcher(fetcher: Any, type: Class<*>) {
        fetchers.add(fetcher to type)
    }
}
