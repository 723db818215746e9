/*
 * Asks the account / licence service whether this device may play. The answer is an
 * AccessDecision (allow, type, reason, until, warn, action); a refusal status carries a reason.
 * Blocking network I/O: callers run it on the IO dispatcher.
 */
package app.core

import org.json.JSONObject

/** Playback access for the store's device and active profile. */
fun AccessCheckTask(store: TrackInfoHolder): AccessResult {
    val body = JSONObject().put("device", store.computeDeviceId()).put("profile", store.activeProfile ?: "")
    return when (val reply = AccountService.post("playback/access", body)) {
        is AccountService.Reply.Ok -> {
            val decision = Transformer(4).invoke(reply.body) as AccessDecision
            if (decision.action == "block") AppState.block(decision.reason)
            if (decision.allow) AccessGranted(decision.warn) else AccessDenied(decision.reason)
        }
        is AccountService.Reply.Refused -> AccessDenied(reply.reason)
        is AccountService.Reply.Failed -> AccessPending
    }
}
