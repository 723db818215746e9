/*
 * Maps a single value to another, choosing the mapping by the integer kind. Most kinds turn a Byte
 * into two hex digits. Kind 4 builds an AccessDecision from a JSONObject, kind 9 reads a
 * LabeledItem's label, and any other kind takes a string's first letter.
 */
package app.core

import org.json.JSONObject

/** Small value mappers, picked by [kind]. */
class Transformer(private val kind: Int) : (Any?) -> Any? {

    override fun invoke(arg: Any?): Any? {
        return when (kind) {
            // Byte to two-digit lowercase hex.
            0, 1, 2, 3, 5, 6, 8 -> String.format("%02x", (arg as Byte).toInt() and 0xff)
            4 -> {
                val obj = arg as JSONObject
                val allow = obj.optBoolean("allow")
                val type = obj.optString("type")
                val reason = obj.optString("reason")
                // optString returns "" for a missing key, so empty until and action values become
                // null.
                val until = obj.optString("until").takeIf { it.isNotEmpty() }
                val warn = obj.optBoolean("warn")
                val action = obj.optString("action").takeIf { it.isNotEmpty() }
                AccessDecision(
                    allow,
                    type,
                    reason,
                    until,
                    warn,
                    action
                )
            }
            7 -> String.format("%02x", arg as Byte)
            9 -> (arg as LabeledItem).label
            // First letter, upper-cased.
            else -> (arg as String).first().toString().uppercase()
        }
    }
}
