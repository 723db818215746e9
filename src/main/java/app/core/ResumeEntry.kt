/*
 * A saved resume point, stored by WatchHistory under "items" as {k,i,n,c,e,p,d,t}.
 */
package app.core

class ResumeEntry(
    @JvmField val kind: String,
    @JvmField val id: String,
    @JvmField val name: String,
    @JvmField val cover: String?,
    @JvmField val extension: String?,
    @JvmField val positionMs: Long,
    @JvmField val duration: Long,
    @JvmField val time: Long,
) {
    /** Watched share, 0..100. */
    fun percent(): Int = if (duration > 0) (positionMs * 100 / duration).toInt().coerceIn(0, 100) else 0
}
