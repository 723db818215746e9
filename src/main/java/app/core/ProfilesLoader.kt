package app.core

import android.view.View
import com.garronex.spark.ui.ProfilesActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs on every resume of the picker: asks the account service about this device's profiles.
 * A verified reply refreshes the device key; a refusal or failure shows its reason in txtError.
 * In every case the progress hides and the row is drawn from the saved profiles.
 */
class ProfilesLoader(private val activity: ProfilesActivity) {
    suspend fun run() {
        if (activity.busy) return
        activity.busy = true
        try {
            val seq = System.currentTimeMillis()
            val reply = withContext(Dispatchers.IO) { AccountService.post("device/profiles", AccountService.request(activity, seq)) }
            val error = when (reply) {
                is AccountService.Reply.Refused -> reply.reason
                is AccountService.Reply.Failed -> reply.message
                is AccountService.Reply.Ok -> try {
                    val r = AccountService.verify(activity, reply.body, "profiles", seq)
                    if (r.deviceKey != null) (activity.store.target as Preferences).putString("web_code", r.deviceKey)
                    activity.updateInfoBars()
                    null
                } catch (e: Exception) {
                    "رد غير صالح من خدمة الحساب"
                }
            }
            activity.progress.visibility = View.GONE
            activity.errorText.text = error ?: ""
            activity.errorText.visibility = if (error == null) View.GONE else View.VISIBLE
            activity.rebuildProfileRow()
        } finally {
            activity.busy = false
        }
    }
}
