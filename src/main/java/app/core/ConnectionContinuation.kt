/*
 * Unwraps the current values of three holders and casts them to TargetUrl, PeerCertificate and
 * ConnectionSession; a holder with another type throws ClassCastException.
 */
package app.core

// Reads the values held by the three holders and passes them on to ConnectionManager.open.
private suspend fun connectWithHolders(
    connectionManager: ConnectionManager,
    requestHolder: ValueHolder,
    certificateHolder: ValueHolder,
    selector: RouteSelector,
    token: Any?,
    sessionHolder: ValueHolder,
    listener: ConnectionListener,
): Any {
    val targetUrl = requestHolder.value as TargetUrl
    val certificate = certificateHolder.value as PeerCertificate
    val session = sessionHolder.value as ConnectionSession
    // The certificate holder's value goes between the target URL and the selector, and the session
    // value goes after the token.
    return ConnectionManager.open(connectionManager, targetUrl, certificate, selector, token, session, listener)
}
