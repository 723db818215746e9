/*
 * Syncs the home account's live channels, movies and series into the shared ChannelCache again,
 * one after another, on the IO dispatcher. The credentials come from the home intent's extras. A
 * toast with the three counts is shown only when notify is set.
 */
package app.core

import android.widget.Toast
import com.garronex.spark.ui.HomeActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Home's "refresh lists": syncs live, movies and series of the home account into the cache again. */
suspend fun refreshLists(activity: HomeActivity, notify: Boolean) {
    val intent = activity.intent
    // A missing extra becomes an empty string, never null.
    val creds = Credentials(intent.getStringExtra("acc_base") ?: "", intent.getStringExtra("acc_user") ?: "", intent.getStringExtra("acc_pass") ?: "")
    val ctx = activity.applicationContext
    val cache = ChannelCache.shared
    val counts = withContext(Dispatchers.IO) {
        intArrayOf(syncChannels(cache, ctx, creds), syncMovies(cache, ctx, creds), syncSeries(cache, ctx, creds))
    }
    if (notify) {
        Toast.makeText(activity, "تم تحديث القوائم: ${counts[0]} قناة، ${counts[1]} فيلم، ${counts[2]} مسلسل", Toast.LENGTH_LONG).show()
    }
}
