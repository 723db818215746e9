/*
 * Runs in a coroutine for VpnActivity, whose store supplies the active profile id and performs the
 * removal.
 */
package app.core

import com.garronex.spark.ui.VpnActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Removes a profile on the VPN screen. For the active profile, while
 * [VpnTunnel.connected] is set, [stopVpnBlock] runs on the IO dispatcher first.
 */
class RemoveVpnProfileJob(private val activity: VpnActivity, private val profile: ProfileEntry) {

    suspend fun run() {
        if (profile.id == activity.store.getVpnActive()) {
            if (VpnTunnel.connected) {
                // withContext suspends until the action finishes, so removal and refresh come only
                // afterwards. For any other profile, or when nothing is running, removal is
                // immediate.
                withContext(Dispatchers.IO) {
                    stopVpnBlock(activity)
                }
            }
        }
        activity.store.removeProfileVpn(profile.id)
        activity.refreshViews()
    }
}
