package app.core

/** One mutable value shared by a screen and its listeners (e.g. the movie's container extension). */
class ValueHolder {
    @JvmField var value: Any? = null
}
