package app.core

import com.garronex.spark.ui.LiveActivity

/** The short EPG of [channel] from the panel (blocking; empty when it cannot be loaded). */
fun loadEpgBlock(activity: LiveActivity, channel: CatalogItem): List<Programme> =
    try { activity.api.shortEpg(channel.id) } catch (e: Exception) { emptyList() }
