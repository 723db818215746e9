/*
 * The VPN config service (System property vpn.service.url, default the vendor's URL): the server
 * list with the web profiles (GET servers) and a server's WireGuard config (GET servers/{id}/config).
 */
package app.core

import com.garronex.spark.ui.VpnActivity
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

fun vpnServiceUrl(): String = System.getProperty("vpn.service.url", "https://service.example/api/v1/")!!

/** The body of a 200 answer to GET [url], or null. */
fun vpnGet(url: String): String? = try {
    val c = URL(url).openConnection() as HttpURLConnection
    c.connectTimeout = 15_000
    c.readTimeout = 30_000
    try {
        if (c.responseCode == 200) c.inputStream.bufferedReader().use { it.readText() } else null
    } finally {
        c.disconnect()
    }
} catch (e: java.io.IOException) {
    null
}

class ServerList(val profiles: List<ProfileEntry>, val servers: List<ServerConfig>)

/** The service's servers and web profiles (source "web"), or null when it cannot be read. */
fun fetchServers(activity: VpnActivity): ServerList? = try {
    val json = JSONObject(vpnGet(vpnServiceUrl() + "servers") ?: return null)
    val s = json.optJSONArray("servers")
    val p = json.optJSONArray("profiles")
    ServerList(
        List(p?.length() ?: 0) { i ->
            p!!.getJSONObject(i).let { ProfileEntry(it.getString("id"), it.optString("name"), it.optString("config"), "web") }
        },
        List(s?.length() ?: 0) { i ->
            s!!.getJSONObject(i).let { ServerConfig(it.getString("id"), it.optString("name"), it.optString("country")) }
        })
} catch (e: org.json.JSONException) {
    null
}
