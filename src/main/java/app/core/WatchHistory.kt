/*
 * The player's saved state: resume entries ("items"), the "done" set of kind:id keys, and the
 * player settings (resize_idx, audio_lang, text_lang, subs_off).
 */
package app.core

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONArray

class WatchHistory(context: Context) {
    @JvmField val prefs: SharedPreferences = context.getSharedPreferences("watch_history", Context.MODE_PRIVATE)

    /** Resume entries, newest first. */
    fun items(): List<ResumeEntry> {
        val array = JSONArray(prefs.getString("items", null) ?: "[]")
        return (0 until array.length()).map {
            val o = array.getJSONObject(it)
            ResumeEntry(
                o.optString("k"), o.optString("i"), o.optString("n"),
                o.optString("c").ifEmpty { null }, o.optString("e").ifEmpty { null },
                o.optLong("p"), o.optLong("d"), o.optLong("t"),
            )
        }
    }

    fun find(kind: String, id: String): ResumeEntry? = items().firstOrNull { it.kind == kind && it.id == id }
}
