/*
 * Acts as a catalog click callback chosen by mode. Mode 0 opens a detail screen for a stream,
 * passing the account credentials and stream fields as extras. Any other mode passes the tapped
 * channel to the activity's loader.
 */
package app.core

import android.content.Intent
import app.core.XtStream
import com.garronex.spark.ui.CatalogActivity
import com.garronex.spark.ui.MovieDetailActivity
import com.garronex.spark.ui.SeriesDetailActivity

/**
 * Catalog click handlers: with [mode] 0 opens the tapped movie/series detail,
 * otherwise hands the tapped item to the catalog's loader.
 */
class CatalogItemHandler(
    private val activity: CatalogActivity,
    private val mode: Int,
) : Function1<Any, Unit> {
    override fun invoke(item: Any) {
        when (mode) {
            0 -> {
                // Both casts throw if the item type does not match the mode.
                val bi = item as BindingItem
                val s = bi.payload as XtStream
                // Any kind other than "series" opens the movie detail screen.
                val cls = if (activity.kind == "series") SeriesDetailActivity::class.java else MovieDetailActivity::class.java
                activity.startActivity(
                    Intent(activity, cls)
                        .putExtra("acc_base", activity.accountBase)
                        .putExtra("acc_user", activity.accountUser)
                        .putExtra("acc_pass", activity.accountPass)
                        .putExtra("id", s.id)
                        .putExtra("name", s.name)
                        .putExtra("image", s.image)
                        .putExtra("ext", s.ext),
                )
            }
            else -> {
                val c = item as CategoryItem
                // When no loader is set the tap is silently ignored.
                activity.loader?.select(c)
            }
        }
    }
}
