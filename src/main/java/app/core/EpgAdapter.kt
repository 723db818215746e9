/*
 * Binds a fixed list of programmes to item_epg rows, each showing its start–end time in 24-hour
 * HH:mm and its title.
 */
package app.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.puretv.app.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** EPG rows: start–end time and title. */
class EpgAdapter(@JvmField val items: List<Programme>) : RecyclerView.Adapter<EpgAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val time: TextView = view.findViewById(R.id.epgTime)
        val title: TextView = view.findViewById(R.id.epgTitle)
    }

    /**
     * Formats in the device's default time zone; Locale.US keeps the digits Latin whatever the app
     * locale is.
     */
    private val fmt = SimpleDateFormat("HH:mm", Locale.US)

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_epg, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val p = items[position]
        // Date reads start and end as epoch milliseconds, giving text such as 18:00 – 19:30.
        holder.time.text = "${fmt.format(Date(p.start))} – ${fmt.format(Date(p.end))}"
        holder.title.text = p.title
    }
}
