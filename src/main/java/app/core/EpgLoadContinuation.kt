/*
 * Loads programme data for one source on the IO dispatcher, then shows it in the activity's epg
 * list.
 */
package app.core

import com.garronex.spark.ui.LiveActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun LiveActivity.loadEpg(epgSource: CatalogItem) {
    val list = withContext(Dispatchers.IO) { loadEpgBlock(this@loadEpg, epgSource) }
    epgRv.adapter = EpgAdapter(list)
}
