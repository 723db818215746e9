/*
 * Takes profiles and servers from fetchServers and applies them to the activity's store in a fixed
 * order. Web profiles are replaced first, and then a vanished active VPN is cleared. After that
 * the server list is saved as JSON and stale onix profiles are removed before the views refresh.
 */
@file:JvmName("ServerSyncContinuation")
package app.core

import com.garronex.spark.ui.VpnActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Fetches the server data off the main thread, then reconciles the stored
 * VPN list with it.
 */
suspend fun VpnActivity.syncServers() {
    // A null fetch returns early and leaves the store and views unchanged.
    val r = withContext(Dispatchers.IO) { fetchServers(this@syncServers) } ?: return
    val profiles = r.profiles
    val servers = r.servers
    // replace the stored "web" entries with the fetched profiles
    store.saveVpnServers(store.loadVpnServers().filter { it.source != "web" } + profiles)
    // if the active server is no longer stored, clear it and mark the VPN off
    if (store.getVpnActive() != null &&
        store.loadVpnServers().none { it.id == store.getVpnActive() }) {
        // Checked after the web swap, so an active profile that was a dropped web entry is caught
        // here.
        store.setVpnActive(null)
        store.setVpnOn(false)
    }
    // keep the server list as JSON
    val arr = JSONArray()
    // Only id, name and country are kept for each server.
    for (s in servers) arr.put(
        JSONObject().put("id", s.id).put("name", s.name).put("country", s.country))
    (store.target as PrefsStore).putString("vpn_servers", arr.toString())
    // remove "onix" entries whose server is no longer listed
    val stillThere = servers.map { it.id }.toSet()
    // Other entry types are left alone.
    store.loadVpnServers().filter { it.source == "onix" && it.id !in stillThere }
        .forEach { store.removeProfileVpn(it.id) }
    refreshViews()
}
