/*
 * Sends each MainActivity click to one of four paths chosen by a fixed action number: a forwarded
 * click, two clipboard copies, or submitting a profile. The submit path reads the code, email and
 * password fields, resets the error view, disables submit and shows progress, then launches
 * ProfileSaver in the activity's lifecycle scope, which is cancelled when the activity is
 * destroyed.
 */
package app.core

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.garronex.spark.ui.MainActivity
import kotlinx.coroutines.launch

/**
 * Click handler for [MainActivity]; [action] selects what a click does:
 *
 *   0 — forwards the click to btnCopyMac
 *   1 — copies the stored web code
 *   2 — copies the device identifier
 *   else — submits the entered code and credentials
 */
class MainClickListener(
    private val activity: MainActivity,
    private val action: Int,
) : android.view.View.OnClickListener {
    override fun onClick(view: android.view.View) {
        when (action) {
            // performClick runs btnCopyMac's own listener, so action 0 does exactly what that
            // button does.
            0 -> activity.b.btnCopyMac.performClick()
            1 -> {
                val code = (activity.store.target as Preferences).getString("web_code")
                // With no stored web code, nothing is copied and no toast appears.
                if (code != null) {
                    val cm = activity.getSystemService(android.content.Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
                    cm.setPrimaryClip(android.content.ClipData.newPlainText("key", code))
                    Toast.makeText(activity, "اتنسخ رمز الجهاز: $code", Toast.LENGTH_SHORT).show()
                }
            }
            2 -> {
                val cm = activity.getSystemService(android.content.Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
                cm.setPrimaryClip(android.content.ClipData.newPlainText("device", activity.vm.deviceId))
                Toast.makeText(activity, "تم نسخ المعرّف", Toast.LENGTH_SHORT).show()
            }
            else -> {
                // Blank or missing input gives an empty string, never null; the code is trimmed,
                // while email and password go through normalize instead.
                val code = activity.b.editName.text?.toString()?.trim().orEmpty()
                val username = MainActivity.normalize(activity.b.editUser.text?.toString().orEmpty())
                val pass = MainActivity.normalize(activity.b.editPass.text?.toString().orEmpty())
                activity.b.txtError.text = ""
                activity.b.txtError.visibility = android.view.View.GONE
                // Disabled before launching so a second click on this button cannot start another
                // save while this one runs.
                activity.b.btnConnect.isEnabled = false
                activity.b.progress.visibility = android.view.View.VISIBLE
                activity.lifecycleScope.launch { ProfileSaver(activity, code, username, pass)() }
            }
        }
    }
}
