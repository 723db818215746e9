package app.core

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.security.MessageDigest

/**
 * JSON file cache of the panel lists, one file per account and kind ("live", "vod", "series") in the app's files:
 * {"categories": [...], "items": [...], "time": ms} holding the panel's own JSON. Fetches are first kept in memory
 * ([put]) and written by [store].
 */
class ChannelCache {
    private val pending = LinkedHashMap<String, JSONObject>()

    /** Keeps the fetched lists of [kind] for [creds] until [store] writes them. */
    @Synchronized
    fun put(creds: Credentials, kind: String, categories: JSONArray, items: JSONArray) {
        pending[cacheKey(creds, kind)] = JSONObject().put("categories", categories).put("items", items)
    }

    /** Writes the kept lists of [creds] (only [kind] when not null; only missing files when [onlyMissing]). */
    @Synchronized
    fun write(ctx: Context, creds: Credentials, onlyMissing: Boolean, kind: String?) {
        for (k in listOf("live", "vod", "series")) {
            if (kind != null && kind != k) continue
            val key = cacheKey(creds, k)
            val data = pending.remove(key) ?: continue
            val f = cacheFile(ctx, key, "s")
            if (onlyMissing && f.isFile) continue
            f.parentFile?.mkdirs()
            val tmp = File(f.path + ".tmp")
            tmp.writeText(data.put("time", System.currentTimeMillis()).toString())
            tmp.renameTo(f)
        }
    }

    /** The cached (categories, items) of [kind], or null without a readable file. */
    fun read(ctx: Context, creds: Credentials, kind: String): Pair<List<CatalogItem>, List<CatalogItem>>? = try {
        val o = JSONObject(cacheFile(ctx, cacheKey(creds, kind), "s").readText())
        Pair(ApiClient.parseCategories(kind, o.getJSONArray("categories")), ApiClient.parseStreams(kind, o.getJSONArray("items")))
    } catch (e: Exception) {
        null
    }

    /** Number of cached items of [kind] (0 without a cache). */
    fun count(ctx: Context, creds: Credentials, kind: String): Int = read(ctx, creds, kind)?.second?.size ?: 0

    /** Fetches categories and items of [kind] from the panel and keeps them for [write] (not an empty answer, such as
     *  a refused login); returns both lists. */
    fun fetch(creds: Credentials, kind: String): Pair<List<CatalogItem>, List<CatalogItem>> {
        val api = ApiClient(creds)
        val cats = api.categoriesJson(kind)
        val items = api.streamsJson(kind)
        if (cats.length() > 0 || items.length() > 0) put(creds, kind, cats, items)
        return Pair(ApiClient.parseCategories(kind, cats), ApiClient.parseStreams(kind, items))
    }

    /** [fetch], then writes what it kept. */
    fun sync(ctx: Context, creds: Credentials, kind: String) = fetch(creds, kind).also { write(ctx, creds, false, kind) }

    companion object {
        @JvmField val shared = ChannelCache()

        /** Stable file-name key of an account (server and user) and a kind. */
        @JvmStatic
        fun cacheKey(creds: Credentials, kind: String): String {
            val d = MessageDigest.getInstance("SHA-1").digest("${creds.base.trimEnd('/')}|${creds.user}".toByteArray())
            return d.take(8).joinToString("") { "%02x".format(it) } + "_" + kind
        }

        @JvmStatic
        fun cacheFile(ctx: Context, key: String, suffix: String): File = File(File(ctx.filesDir, "xt_cache"), "$key.$suffix.json")

        /** Writes what [shared] keeps for [creds]; see [write]. */
        @JvmStatic
        fun store(ctx: Context, creds: Credentials, onlyMissing: Boolean, kind: String?) = shared.write(ctx, creds, onlyMissing, kind)
    }
}
