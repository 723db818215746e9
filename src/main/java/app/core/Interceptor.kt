package app.core

/** One step of an image loader's request chain. */
interface Interceptor
