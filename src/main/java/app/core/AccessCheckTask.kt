/*
 * Asks the account / licence service whether this device may play. The answer is an
 * AccessDecision (allow, type, reason, until, warn, action); a refusal status carries a reason.
 * Blocking network I/O: callers run it on the IO dispatcher.
 */
package app.core

import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/** Playback access for the store's device and active profile. */
fun AccessCheckTask(store: TrackInfoHolder): AccessResult {
    val base = System.getProperty("media.service.url", "https://media-service.example/api/v1/")!!
    val body = JSONObject().put("device", store.computeDeviceId()).put("profile", store.activeProfile ?: "")
    return try {
        val conn = URL(base + "playback/access").openConnection() as HttpURLConnection
        conn.connectTimeout = 15_000
        conn.readTimeout = 15_000
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.setRequestProperty("Content-Type", "application/json")
        conn.outputStream.use { it.write(body.toString().toByteArray()) }
        val code = conn.responseCode
        val text = (if (code < 400) conn.inputStream else conn.errorStream)?.use { it.readBytes().decodeToString() } ?: ""
        conn.disconnect()
        val json = runCatching { JSONObject(text) }.getOrDefault(JSONObject())
        when {
            code in 200..299 -> {
                val decision = Transformer(4).invoke(json) as AccessDecision
                if (decision.action == "block") AppState.block(decision.reason)
                if (decision.allow) AccessGranted(decision.warn) else AccessDenied(decision.reason)
            }
            code in 400..499 -> AccessDenied(json.optString("reason", "refused"))
            else -> AccessPending
        }
    } catch (_: IOException) {
        AccessPending
    }
}
