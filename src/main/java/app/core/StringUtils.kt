/*
 * Each function forwards unchanged to the matching Kotlin standard-library extension, so Java
 * callers get the same results.
 */
package app.core

/** Kotlin text helpers for Java callers. */
object StringUtils {
    @JvmStatic fun isBlank(s: CharSequence): Boolean = s.isBlank()
    @JvmStatic fun trim(s: CharSequence): CharSequence = s.trim()
    /**
     * An empty other always yields true.
     */
    @JvmStatic fun contains(s: CharSequence, other: CharSequence, ignoreCase: Boolean): Boolean = s.contains(other, ignoreCase)
    @JvmStatic fun split(s: CharSequence, delimiters: Array<String>): List<String> = s.split(*delimiters)
}
