/*
 * Checks whether the VPN started for one profile on the IO dispatcher, records the outcome and
 * refreshes the views.
 */
@file:JvmName("VpnStartContinuation")
package app.core

import com.garronex.spark.ui.VpnActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Starts the VPN for [server] off the main thread, stores the result and
 * reports a failure.
 */
suspend fun VpnActivity.startVpnFor(server: ProfileEntry) {
    val ok = withContext(Dispatchers.IO) { startTunnel(this@startVpnFor, server) }
    // Cleared for both outcomes.
    connecting = false
    store.setVpnOn(ok)
    if (!ok) {
        // A fixed message is shown when VpnTunnel.lastError is null.
        showToast(VpnTunnel.lastError ?: "تعذّر تشغيل الـ VPN")
    }
    refreshViews()
}
