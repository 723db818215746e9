package app.core

/**
 * One panel entry: a channel, movie, series, episode or a category ([kind] says which).
 * [url] is a direct stream address when the source has one; [extension] the container extension.
 */
class CatalogItem @JvmOverloads constructor(
    @JvmField val id: String,
    @JvmField val name: String,
    @JvmField val image: String?,
    @JvmField val categoryId: String?,
    @JvmField val kind: String = "live",
    @JvmField val url: String? = null,
    @JvmField val added: Long = 0L,
    @JvmField val extension: String? = null,
    @JvmField val subtitle: String? = null,
    @JvmField val number: Int = 0,
) {
    /** Java callers that pass a default mask: each set bit (5..9) leaves that argument at its default. */
    constructor(
        id: String, name: String, image: String?, categoryId: String?, kind: String, url: String?,
        added: Long, extension: String?, subtitle: String?, number: Int, mask: Int,
    ) : this(
        id, name, image, categoryId, kind,
        if (mask and 32 != 0) null else url,
        if (mask and 64 != 0) 0L else added,
        if (mask and 128 != 0) null else extension,
        if (mask and 256 != 0) null else subtitle,
        if (mask and 512 != 0) 0 else number,
    )

    val title: String get() = name
    val icon: String? get() = image
    val ext: String? get() = extension
    val posterUrl: String? get() = image

    override fun toString(): String = name
}
