package app.core

/** Details of a series (get_series_info): header fields and its seasons in order. */
class SeriesInfo(
    @JvmField val title: String?, @JvmField val rating: String?, @JvmField val meta: String?, @JvmField val plot: String?,
    @JvmField val poster: String?, @JvmField val backdrop: String?, @JvmField val seasons: List<Season>,
)
