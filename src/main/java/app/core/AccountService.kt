/*
 * Client of the vendor's account / licence service (System property media.service.url, default
 * https://media-service.example/api/v1/). Every request is a JSON POST carrying the device MAC, the
 * device key and a sequence number. A reply with status "refused" is a refusal with its reason; a
 * 2xx reply is decoded and verified by LicenseResponseParser (sealed envelope keyed by the device
 * key, licence signature and claims); anything else is a failure.
 */
package app.core

import android.content.Context
import android.content.ContextWrapper
import android.net.Uri
import android.widget.Toast
import com.garronex.spark.ui.MainActivity
import com.garronex.spark.ui.ProfilesActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

object AccountService {
    sealed class Reply {
        class Ok(val body: JSONObject) : Reply()
        class Refused(val reason: String) : Reply()
        class Failed(val message: String) : Reply()
    }

    @JvmStatic
    fun baseUrl(): String = System.getProperty("media.service.url", "https://media-service.example/api/v1/")!!

    /** The identity part of every request. */
    @JvmStatic
    fun request(ctx: Context, seq: Long): JSONObject {
        val store = TrackInfoHolder(ctx.applicationContext as ContextWrapper)
        return JSONObject().put("mac", store.computeDeviceId())
            .put("key", (store.target as Preferences).getString("web_code") ?: "").put("seq", seq)
    }

    /** Blocking POST of [body] to [path]; call it off the main thread. */
    @JvmStatic
    fun post(path: String, body: JSONObject): Reply = try {
        val conn = URL(baseUrl() + path).openConnection() as HttpURLConnection
        conn.connectTimeout = 15_000
        conn.readTimeout = 30_000
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.setRequestProperty("Content-Type", "application/json")
        conn.outputStream.use { it.write(body.toString().toByteArray()) }
        val code = conn.responseCode
        val text = (if (code < 400) conn.inputStream else conn.errorStream)?.bufferedReader()?.use { it.readText() }.orEmpty()
        val json = try { JSONObject(text) } catch (e: Exception) { null }
        when {
            json != null && json.optString("status") == "refused" ->
                Reply.Refused(json.optString("reason").ifEmpty { "الاشتراك غير مفعّل" })
            code in 200..299 && json != null -> Reply.Ok(json)
            else -> Reply.Failed("خطأ من خدمة الحساب ($code)")
        }
    } catch (e: IOException) {
        Reply.Failed("تعذّر الاتصال بخدمة الحساب — اتأكد من النت")
    }

    /** Decodes and verifies a 2xx reply for this device; throws when it cannot be decoded. */
    @JvmStatic
    fun verify(ctx: Context, body: JSONObject, purpose: String, seq: Long): AuthResult {
        val store = TrackInfoHolder(ctx.applicationContext as ContextWrapper)
        val key = (store.target as Preferences).getString("web_code") ?: ""
        return LicenseResponseParser(AuthClient(store.computeDeviceId()), key.toByteArray(), purpose, seq).a(body) as AuthResult
    }

    /** True only for a verified licence with an active or trial status. */
    @JvmStatic
    fun entitled(r: AuthResult): Boolean = r.licenseValid && (r.status == "active" || r.status == "trial")

    /** The first portal of an entitled result as panel credentials (base, username, password), or null. */
    @JvmStatic
    fun credentialsOf(r: AuthResult): Credentials? {
        if (!entitled(r)) return null
        val url = (r.portals as List<*>).map { (it as ProvisionEntry).url }.firstOrNull { it.isNotBlank() } ?: return null
        val uri = Uri.parse(url)
        val user = uri.getQueryParameter("username") ?: return null
        val pass = uri.getQueryParameter("password") ?: return null
        return Credentials(uri.scheme + "://" + uri.encodedAuthority, user, pass)
    }
}

/** Registers this device and returns its device code (KEY), or null when refused or unreachable. */
fun uploadTask(activity: MainActivity): String? {
    val seq = System.currentTimeMillis()
    val reply = AccountService.post("device/register", AccountService.request(activity, seq))
    if (reply !is AccountService.Reply.Ok) return null
    return try { AccountService.verify(activity, reply.body, "register", seq).deviceKey } catch (e: Exception) { null }
}

/** Picker's "new code": asks for a new device code, stores and shows it, or tells why not. */
suspend fun requestNewCode(activity: ProfilesActivity) {
    val seq = System.currentTimeMillis()
    val reply = withContext(Dispatchers.IO) { AccountService.post("device/code", AccountService.request(activity, seq)) }
    val code = if (reply is AccountService.Reply.Ok) try { AccountService.verify(activity, reply.body, "code", seq).deviceKey } catch (e: Exception) { null } else null
    if (code != null) {
        (activity.store.target as Preferences).putString("web_code", code)
        activity.updateInfoBars()
    }
    val text = when {
        code != null -> "رمز جديد: $code"
        reply is AccountService.Reply.Refused -> reply.reason
        reply is AccountService.Reply.Failed -> reply.message
        else -> "الرمز مش متاح حاليًا"
    }
    Toast.makeText(activity, text, Toast.LENGTH_LONG).show()
}
