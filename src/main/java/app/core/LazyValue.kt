package app.core

/** A value computed on first read. */
class LazyValue(initializer: () -> Any?) {
    val value: Any? by lazy(initializer)
}
