/*
 * One item the player can play: its stream URL, title, kind ("live", "movie", "episode", "vod"),
 * the catalog id used for resume and watched marks, cover image and container extension.
 */
package app.core

class PlaylistEntry @JvmOverloads constructor(
    @JvmField val url: String,
    @JvmField val title: String,
    @JvmField val kind: String,
    @JvmField val id: String = "",
    @JvmField val cover: String? = null,
    @JvmField val extension: String? = null,
)
