/*
 * Fetches a server for the chosen config off the main thread, records it in the store as active
 * and then starts the tunnel. If the server fetch returns null, it reports the failure instead.
 */
package app.core

import android.content.Intent
import android.net.VpnService
import com.garronex.spark.ui.VpnActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Fetches a server for [config] and launches the tunnel (or reports failure). */
class VpnStarter(
    private val activity: VpnActivity,
    private val config: ServerConfig,
) {
    suspend operator fun invoke() {
        val wg = withContext(Dispatchers.Default) { ServerFetchTask(activity, config)() }
        // Cleared before the null check so both outcomes leave the connecting state reset.
        activity.connecting = false
        if (wg == null) {
            activity.showToast("السيرفر مش متاح دلوقتي، جرّب سيرفر تاني")
            activity.refreshViews()
            return
        }
        activity.store.saveVpnServer(
            ProfileEntry(config.id, config.name, wg, "onix")
        )
        // The server is marked active before permission is asked, so it is set even if the user
        // declines.
        activity.store.setVpnActive(config.id)

        // Ask for the VPN permission first when the system still needs it.
        val intent: Intent? = VpnService.prepare(activity.applicationContext)
        // A non-null intent means user consent is still needed; the launcher's result path handles
        // startup then.
        if (intent != null) activity.vpnPermissionLauncher.launch(intent)
        else activity.startVpn()
    }
}
