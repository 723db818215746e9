/*
 * Runs the VPN screen's buttons, picked by a kind fixed at construction. The toggle does nothing
 * while connecting is set. Otherwise it either launches a stop in the activity's lifecycle scope
 * or starts the VPN. Import opens a file picker for any type, and paste adds a profile built from
 * the clipboard.
 */
package app.core

import android.content.ClipboardManager
import android.content.Context
import com.garronex.spark.ui.VpnActivity

/** The VPN screen's buttons. 0: on / off; 1: import a WireGuard file; 2: paste a config from the clipboard. */
class ClickHandler(private val activity: VpnActivity, private val kind: Int) : Action {
    override fun invoke(): Any {
        when (kind) {
            0 -> if (!activity.connecting) {
                // Either a live tunnel or the stored on flag counts as on, so the button stops
                // rather than starts.
                if (VpnTunnel.connected || activity.store.isVpnOn()) {
                    activity.connecting = true
                    CoroutineBuilders.launch(ChannelRepo.lifecycleScope(activity), null, { activity.stopVpn() }, 3)
                } else {
                    activity.startVpn()
                }
            }
            1 -> activity.importLauncher.launch("*/*")
            2 -> {
                val clip = (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip
                // With no clip or an empty clip, the profile gets an empty config text.
                val text = if (clip != null && clip.itemCount > 0) clip.getItemAt(0).coerceToText(activity).toString() else ""
                activity.addProfile("", text)
            }
        }
        return Unit
    }
}
