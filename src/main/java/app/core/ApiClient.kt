/*
 * Turns an Xtream-style panel account into parsed catalogue data. Every query goes through call, a
 * blocking GET of player_api.php. The list endpoints pass the body through array and then
 * parseCategories or parseStreams to get CatalogItem rows. vodInfo, seriesInfo and shortEpg read
 * one JSON object each into VodInfo, SeriesInfo or Programme lists, using str and first to read
 * fields that panels may leave null, blank or under other key names. buildStreamUrl needs no
 * network and joins the same credentials into a file path.
 */
package app.core

import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.Proxy
import java.net.URL
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Locale
import java.util.TimeZone

/** Details of a movie (get_vod_info). */
class VodInfo(
    @JvmField val title: String?, @JvmField val plot: String?, @JvmField val poster: String?, @JvmField val backdrop: String?,
    @JvmField val genre: String?, @JvmField val releaseDate: String?, @JvmField val duration: String?,
    @JvmField val rating: String?, @JvmField val cast: String?, @JvmField val ext: String?,
)

/** One season of a series with its episodes (kind "episode"). */
class Season(@JvmField val number: Int, @JvmField val name: String, @JvmField val episodes: ArrayList<CatalogItem>)

/**
 * Xtream-style panel client: `{base}/player_api.php?username=&password=&action=...`.
 * Kinds: "live", "vod" (movies), "series"; stream files at `{base}/live|movie|series/{user}/{pass}/{id}.{ext}`.
 * Transport failures throw IOException; a refused login (an object where a list is expected) gives an empty list.
 */
class ApiClient(@JvmField val creds: Credentials) {

    /** GET player_api.php with the account and [params] (name, value, name, value...); returns the body. */
    fun call(vararg params: String): String {
        // The account always comes first; params must come in name/value pairs, where values are
        // URL-encoded and names are appended as given.
        val q = StringBuilder("username=").append(enc(creds.user)).append("&password=").append(enc(creds.pass))
        for (i in params.indices step 2) q.append('&').append(params[i]).append('=').append(enc(params[i + 1]))
        val conn = URL("${creds.base.trimEnd('/')}/player_api.php?$q").openConnection(Proxy.NO_PROXY) as HttpURLConnection
        conn.connectTimeout = 15_000
        conn.readTimeout = 30_000
        try {
            // Any status other than 200 becomes an IOException carrying the code; the finally
            // block disconnects on both the success and the failure path.
            if (conn.responseCode != HttpURLConnection.HTTP_OK) throw IOException("HTTP ${conn.responseCode}")
            return conn.inputStream.use { String(it.readBytes(), Charsets.UTF_8) }
        } finally {
            conn.disconnect()
        }
    }

    /**
     * The action name follows the kind: "live" gives get_live_categories, "series" gives
     * get_series_categories, and any other kind gives get_vod_categories.
     */
    fun categoriesJson(kind: String): JSONArray = array(call("action", "get_${action(kind)}_categories"))

    fun streamsJson(kind: String, categoryId: String? = null): JSONArray {
        // Series lists use get_series rather than a get_series_streams action, so only live and
        // vod take the _streams form.
        val a = if (kind == "series") "get_series" else "get_${action(kind)}_streams"
        return array(if (categoryId == null) call("action", a) else call("action", a, "category_id", categoryId))
    }

    fun categories(kind: String): List<CatalogItem> = parseCategories(kind, categoriesJson(kind))

    @JvmOverloads
    fun streams(kind: String, categoryId: String? = null): List<CatalogItem> = parseStreams(kind, streamsJson(kind, categoryId))

    /**
     * Each field tries alternative keys, so panels that use "description" or "actors" still fill
     * plot or cast; a missing "info" or "movie_data" object becomes an empty one, and its fields
     * come out null.
     */
    fun vodInfo(id: String): VodInfo {
        val o = JSONObject(call("action", "get_vod_info", "vod_id", id))
        val info = o.optJSONObject("info") ?: JSONObject()
        val data = o.optJSONObject("movie_data") ?: JSONObject()
        return VodInfo(
            str(info, "name") ?: str(data, "name"), str(info, "plot") ?: str(info, "description"),
            str(info, "movie_image") ?: str(info, "cover_big"), first(info, "backdrop_path"), str(info, "genre"),
            str(info, "releasedate") ?: str(info, "releaseDate"), str(info, "duration"), str(info, "rating"),
            str(info, "cast") ?: str(info, "actors"), str(data, "container_extension"),
        )
    }

    fun seriesInfo(id: String): SeriesInfo {
        val o = JSONObject(call("action", "get_series_info", "series_id", id))
        val info = o.optJSONObject("info") ?: JSONObject()
        val names = HashMap<Int, String>()
        // Season names are indexed by season_number, to be matched against the episode map's keys
        // below.
        o.optJSONArray("seasons")?.let { for (i in 0 until it.length()) it.optJSONObject(i)?.let { s -> str(s, "name")?.let { n -> names[s.optInt("season_number")] = n } } }
        val seasons = ArrayList<Season>()
        val eps = o.optJSONObject("episodes")
        // Season keys are sorted as numbers, so "10" comes after "2"; a key that is not a number
        // sorts and is numbered as 0.
        eps?.keys()?.asSequence()?.sortedBy { it.toIntOrNull() ?: 0 }?.forEach { key ->
            val arr = eps.optJSONArray(key) ?: return@forEach
            val list = ArrayList<CatalogItem>()
            for (i in 0 until arr.length()) {
                val e = arr.optJSONObject(i) ?: continue
                val ei = e.optJSONObject("info") ?: JSONObject()
                list.add(CatalogItem(e.optString("id"), str(e, "title") ?: "", str(ei, "movie_image"), key, "episode",
                    null, 0L, str(e, "container_extension"), str(ei, "plot"), e.optInt("episode_num")))
            }
            val n = key.toIntOrNull() ?: 0
            seasons.add(Season(n, names[n] ?: "Season $n", list))
        }
        // The year is the first four characters of the release date; with year 2019 and genre
        // Drama the meta line reads "2019  •  Drama", and it is null when both are missing.
        val year = (str(info, "releaseDate") ?: str(info, "releasedate"))?.take(4)
        val meta = listOfNotNull(year, str(info, "genre")).joinToString("  •  ").ifEmpty { null }
        return SeriesInfo(str(info, "name"), str(info, "rating"), meta, str(info, "plot"), str(info, "cover"),
            first(info, "backdrop_path"), seasons)
    }

    /** Now-and-next programme of a live channel (get_short_epg); titles may come base64-encoded. */
    @JvmOverloads
    fun shortEpg(streamId: String, limit: Int = 10): List<Programme> {
        val o = JSONObject(call("action", "get_short_epg", "stream_id", streamId, "limit", limit.toString()))
        val arr = o.optJSONArray("epg_listings") ?: return emptyList()
        val fmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        // A programme time prefers the epoch-seconds field times 1000, then the text field parsed
        // as UTC "yyyy-MM-dd HH:mm:ss", and is 0 when both fail.
        fun time(e: JSONObject, ts: String, text: String): Long =
            e.optString(ts).toLongOrNull()?.times(1000) ?: runCatching { fmt.parse(e.optString(text))!!.time }.getOrDefault(0L)
        return (0 until arr.length()).mapNotNull { arr.optJSONObject(it) }.map {
            Programme(time(it, "start_timestamp", "start"), time(it, "stop_timestamp", "end"),
                decode(it.optString("title")), decode(it.optString("description")))
        }
    }

    fun buildStreamUrl(kind: String, id: String, ext: String?): String {
        val path = when (kind) { "live" -> "live"; "series", "episode" -> "series"; else -> "movie" }
        // Without an extension, live streams get "ts" and every other kind gets "mp4"; "episode"
        // shares the series path.
        val e = ext?.takeIf { it.isNotBlank() } ?: if (path == "live") "ts" else "mp4"
        return "${creds.base.trimEnd('/')}/$path/${creds.user}/${creds.pass}/$id.$e"
    }

    /**
     * An item's own url (direct_source) takes precedence over a built path.
     */
    fun buildStreamUrl(item: CatalogItem): String = item.url ?: buildStreamUrl(item.kind, item.id, item.extension)

    companion object {
        private fun enc(s: String) = URLEncoder.encode(s, "UTF-8")

        private fun action(kind: String) = when (kind) { "live" -> "live"; "series" -> "series"; else -> "vod" }

        /** A JSON list, or an empty one when the panel answered with an object (refused login). */
        private fun array(body: String): JSONArray = if (body.trimStart().startsWith("[")) JSONArray(body) else JSONArray()

        // JSON null, blank text and the literal text "null" all count as absent.
        private fun str(o: JSONObject, k: String): String? =
            if (o.isNull(k)) null else o.optString(k).takeIf { it.isNotBlank() && it != "null" }

        // For an array value, the first element is used when it is not blank; in every other case
        // the result is that of str for the key.
        private fun first(o: JSONObject, k: String): String? =
            o.optJSONArray(k)?.optString(0)?.takeIf { it.isNotBlank() } ?: o.optJSONArray(k)?.let { null } ?: str(o, k)

        // The decoded text is kept only if it is non-empty and has neither a replacement character
        // nor a control character other than newline; otherwise, or when the input is not valid
        // base64, the raw text is returned.
        private fun decode(s: String): String = try {
            String(Base64.getDecoder().decode(s), Charsets.UTF_8).takeIf { d -> d.isNotEmpty() && d.none { it == '\uFFFD' || (it.isISOControl() && it != '\n') } } ?: s
        } catch (e: IllegalArgumentException) { s }

        @JvmStatic
        fun parseCategories(kind: String, arr: JSONArray): List<CatalogItem> =
            (0 until arr.length()).mapNotNull { arr.optJSONObject(it) }.map {
                CatalogItem(it.optString("category_id"), it.optString("category_name"), null, str(it, "parent_id"), kind)
            }

        @JvmStatic
        fun parseStreams(kind: String, arr: JSONArray): List<CatalogItem> =
            (0 until arr.length()).mapNotNull { arr.optJSONObject(it) }.map {
                // Series rows read series_id, cover and last_modified, while other kinds read
                // stream_id, stream_icon and added; a time that does not parse as a number becomes
                // 0.
                val series = kind == "series"
                CatalogItem(
                    it.optString(if (series) "series_id" else "stream_id"), it.optString("name"),
                    str(it, if (series) "cover" else "stream_icon"), str(it, "category_id"), kind, str(it, "direct_source"),
                    it.optString(if (series) "last_modified" else "added").toLongOrNull() ?: 0L,
                    str(it, "container_extension"), str(it, "plot"), it.optInt("num"),
                )
            }
    }
}
