/*
 * Unwraps the current values of three tF holders and casts them to hJ, Cc and KA; a holder with
 * another type throws ClassCastException.
 */
package app.core

import app.core.Cc
import app.core.KA
import app.core.Kj
import app.core.Nq
import app.core.Zj
import app.core.hJ
import app.core.tF

// Reads the values held by the three holders and passes them on to Kj.a.
private suspend fun connectWithHolders(
    connectionManager: Kj,
    requestHolder: tF,
    certificateHolder: tF,
    selector: Nq,
    token: Any?,
    sessionHolder: tF,
    listener: Zj,
): Any {
    val targetUrl = (requestHolder.a as hJ)
    val certificate = (certificateHolder.a as Cc)
    val deviceId = (sessionHolder.a as KA)
    // The certificate holder's value goes between the target URL and the selector, and the session
    // value goes after the token.
    return Kj.a(connectionManager, targetUrl, certificate, selector, token, deviceId, listener)
}
