/*
 * Extends VpnActivity with a suspend stop that blocks on the IO dispatcher and then updates state
 * on the caller's context.
 */
package app.core

import com.garronex.spark.ui.VpnActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Stops the VPN off the main thread, then marks it off and refreshes the views. */
suspend fun VpnActivity.stopVpn() {
    withContext(Dispatchers.IO) { stopVpnBlock(this@stopVpn) }
    store.setVpnOn(false)
    // Cleared only after the blocking stop has returned.
    connecting = false
    refreshViews()
}
