/*
 * The WireGuard tunnel: parseConfig checks a wg-quick style config ([Interface] PrivateKey/Address,
 * one or more [Peer] with PublicKey/AllowedIPs/Endpoint) and leaves the reason of a rejection in
 * lastError; startTunnel hands the parsed config to the tunnel device and stopVpnBlock takes it
 * down. connected follows the device after each of them.
 */
package app.core

import android.content.Context
import android.util.Base64
import com.garronex.spark.ui.VpnActivity
import stubs.TunnelDevice
import java.net.InetAddress

object VpnTunnel {
    @JvmField var connected = false
    @JvmField var lastError: String? = null

    class Peer(val publicKey: String, val allowedIps: List<String>, val endpoint: String)
    class Config(val privateKey: String, val addresses: List<String>, val peers: List<Peer>)

    /** The parsed config, or null with the reason in [lastError]. */
    @JvmStatic
    fun parseConfig(context: Context, text: String?): Config? {
        lastError = null
        return try {
            parse(text.orEmpty())
        } catch (e: IllegalArgumentException) {
            lastError = e.message
            null
        }
    }

    private fun parse(text: String): Config {
        var section = ""
        var interfaces = 0
        val iface = HashMap<String, String>()
        val peers = ArrayList<HashMap<String, String>>()
        for (raw in text.lines()) {
            val line = raw.substringBefore('#').trim()
            if (line.isEmpty()) continue
            if (line.startsWith("[")) {
                section = line.lowercase()
                when (section) {
                    "[interface]" -> interfaces++
                    "[peer]" -> peers.add(HashMap())
                    else -> throw IllegalArgumentException("قسم مش معروف: $line")
                }
                continue
            }
            val eq = line.indexOf('=')
            require(section.isNotEmpty() && eq > 0) { "سطر مش مفهوم: $line" }
            (if (section == "[peer]") peers.last() else iface)[line.substring(0, eq).trim().lowercase()] =
                line.substring(eq + 1).trim()
        }
        require(interfaces == 1) { if (interfaces == 0) "مفيش قسم [Interface]" else "فيه أكتر من قسم [Interface]" }
        val privateKey = key(iface["privatekey"], "PrivateKey")
        val addresses = cidrs(iface["address"], "Address")
        require(peers.isNotEmpty()) { "مفيش قسم [Peer]" }
        return Config(privateKey, addresses, peers.map { p ->
            p["presharedkey"]?.let { key(it, "PresharedKey") }
            Peer(key(p["publickey"], "PublicKey"), cidrs(p["allowedips"], "AllowedIPs"), endpoint(p["endpoint"]))
        })
    }

    /** A key is the base64 of 32 bytes. */
    private fun key(value: String?, name: String): String {
        require(!value.isNullOrEmpty()) { "$name ناقص" }
        val bytes = try { Base64.decode(value, Base64.NO_WRAP) } catch (e: IllegalArgumentException) { null }
        require(bytes?.size == 32) { "$name مش مفتاح صحيح (base64 لـ 32 بايت)" }
        return value
    }

    private fun cidrs(value: String?, name: String): List<String> {
        val list = value.orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }
        require(list.isNotEmpty()) { "$name ناقص" }
        for (c in list) {
            val ip = c.substringBefore('/')
            val max = if (':' in ip) 128 else 32
            require(isIp(ip) && ('/' !in c || c.substringAfter('/').toIntOrNull() in 0..max)) { "$name فيه عنوان غلط: $c" }
        }
        return list
    }

    private fun isIp(s: String): Boolean =
        if (':' !in s) s.split('.').let { p -> p.size == 4 && p.all { it.isNotEmpty() && it.all(Char::isDigit) && it.toInt() <= 255 } }
        // Only hex digits, ':' and '.', so InetAddress parses it as a literal and never asks DNS.
        else s.all { it == ':' || it == '.' || Character.digit(it, 16) >= 0 } && s[0] != '.' &&
            runCatching { InetAddress.getByName(s) }.isSuccess

    /** host:port, an IPv6 host in brackets. */
    private fun endpoint(value: String?): String {
        val at = value.orEmpty().lastIndexOf(':')
        val host = if (at > 0) value!!.substring(0, at) else ""
        val port = value.orEmpty().substring(at + 1).toIntOrNull()
        require(host.isNotEmpty() && host.none(Char::isWhitespace) && (':' !in host || host.startsWith("[") && host.endsWith("]")) &&
            port in 1..65535) { "Endpoint لازم يكون host:port" }
        return value!!
    }
}

/** Brings the tunnel up with [entry]'s config; false when the config is invalid or the device stays down. */
fun startTunnel(activity: VpnActivity, entry: ProfileEntry): Boolean {
    val config = VpnTunnel.parseConfig(activity, entry.config) ?: return false
    TunnelDevice.up(entry.name, config)
    VpnTunnel.connected = TunnelDevice.isUp()
    return VpnTunnel.connected
}

/** Takes the tunnel down. */
fun stopVpnBlock(activity: VpnActivity) {
    TunnelDevice.down()
    VpnTunnel.connected = TunnelDevice.isUp()
}
