/*
 * The playlist handed to PlayerActivity when it is started with "from_queue".
 */
package app.core

object PlaybackQueue {
    @JvmField var items: List<PlaylistEntry> = emptyList()
}
