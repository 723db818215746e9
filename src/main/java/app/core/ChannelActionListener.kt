package app.core

import android.widget.Toast
import com.garronex.spark.ui.LiveActivity
import kotlinx.coroutines.launch

/**
 * Channel row callbacks of the live screen (called with the row's [BindingItem]): 0 focus and 1 click make the
 * channel current, preview it and load its EPG; 2 (long press) adds it to or removes it from the favourites.
 */
class ChannelActionListener(private val activity: LiveActivity, private val kind: Int) : (Any) -> Any? {
    override fun invoke(row: Any): Any? {
        val c = (row as BindingItem).payload as CatalogItem
        if (kind == 2) {
            val added = activity.app.toggleFavorite("live", c.id, c.name, c.image, c.ext)
            Toast.makeText(activity, if (added) "أُضيفت إلى المفضلة" else "أُزيلت من المفضلة", Toast.LENGTH_SHORT).show()
            return added
        }
        if (activity.currentChannel?.id == c.id) return null
        activity.currentChannel = c
        activity.previewCtl.play(c)
        ChannelRepo.lifecycleScope(activity).launch { activity.loadEpg(c) }
        return null
    }
}
