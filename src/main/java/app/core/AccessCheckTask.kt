/*
 * Asks the account / licence service whether this device may play. The answer is an
 * AccessDecision (allow, type, reason, until, warn, action); a refusal status carries a reason.
 * Blocking network I/O: callers run it on the IO dispatcher.
 */
package app.core

import android.content.Context

/** Playback access for the store's device and active profile; a grant also needs the reply's licence verified and entitled, as at login. */
fun AccessCheckTask(store: TrackInfoHolder): AccessResult {
    val ctx = (store.target as Preferences).target as Context
    val seq = System.currentTimeMillis()
    val body = AccountService.request(ctx, seq).put("profile", store.activeProfile ?: "")
    return when (val reply = AccountService.post("playback/access", body)) {
        is AccountService.Reply.Ok -> {
            val decision = Transformer(4).invoke(reply.body) as AccessDecision
            if (decision.action == "block") AppState.block(decision.reason)
            val licensed = try { AccountService.entitled(AccountService.verify(ctx, reply.body, "access", seq)) } catch (e: Exception) { false }
            if (decision.allow && licensed) AccessGranted(decision.warn) else AccessDenied(decision.reason.ifEmpty { "الاشتراك غير مفعّل" })
        }
        is AccountService.Reply.Refused -> AccessDenied(reply.reason)
        is AccountService.Reply.Failed -> AccessPending
    }
}
