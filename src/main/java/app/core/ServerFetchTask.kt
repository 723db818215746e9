package app.core

import android.net.Uri
import com.garronex.spark.ui.VpnActivity

/** Fetches the WireGuard config of [server] from the VPN service; null when it is not available. */
class ServerFetchTask(private val activity: VpnActivity, private val server: ServerConfig) {
    operator fun invoke(): String? = vpnGet(vpnServiceUrl() + "servers/" + Uri.encode(server.id) + "/config")
}
