/*
 * Kind 0 casts the result to ActivityResult and every other kind to a nullable Uri, so each
 * contract must produce that type.
 */
package app.core

import android.app.Activity
import android.net.Uri
import android.provider.OpenableColumns
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.garronex.spark.ui.VpnActivity

/** VPN screen results. 0: the system's VPN consent (granted: start the selected profile); 1: a picked WireGuard file, added as a profile. */
class VpnResultHandler(private val activity: VpnActivity, private val kind: Int) : ActivityResultCallback<Any?> {
    override fun onActivityResult(result: Any?) {
        if (kind == 0) {
            if ((result as ActivityResult).resultCode == Activity.RESULT_OK) activity.startVpn()
            else {
                activity.showToast("لازم توافق على الـ VPN عشان يشتغل")
                activity.refreshViews()
            }
            return
        }
        // A null Uri, as from a cancelled picker, ends handling silently.
        val uri = result as Uri? ?: return
        val text = try {
            // A failed open or read toasts and adds nothing; !! turns a null stream into a caught
            // exception.
            activity.contentResolver.openInputStream(uri)!!.bufferedReader().use { it.readText() }
        } catch (e: Exception) {
            activity.showToast("مقدرتش أقرا الملف")
            return
        }
        // Without a display-name row, the last path segment is used, or an empty string.
        val name = activity.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
            ?.use { if (it.moveToFirst()) it.getString(0) else null } ?: uri.lastPathSegment.orEmpty()
        // Only the last extension is dropped: a.b.conf becomes a.b, and a name without a dot stays
        // whole.
        activity.addProfile(name.substringBeforeLast('.'), text)
    }
}
