package app.core

/** Ties a running request to what it must wait for and release. */
abstract class RequestDelegate {
    open fun assertActive() {}
    open fun start() {}
    open fun complete() {}
}
