package app.core

fun interface TransitionFactory {
    fun create(target: AdapterDelegate, result: FetchResult): Transition
}
