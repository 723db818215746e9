/*
 * Drives the loading screen through three counted steps and then hands off to HomeActivity. After
 * a fresh login, the three steps prepare local data and load channels and series. Otherwise the
 * steps sync channels, movies and series, and the status text changes before each one. Each step
 * runs on Dispatchers.IO, and its count is animated into a step label back on the calling context
 * once withContext returns. The steps therefore run strictly one after another.
 */
package app.core

import android.content.Intent
import android.widget.TextView
import com.garronex.spark.ui.HomeActivity
import com.garronex.spark.ui.LoadingActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Runs the loading steps, showing each step's count, then opens HomeActivity
 * with the account extras.
 */
suspend fun runLoadingSequence(
    activity: LoadingActivity,
    freshLogin: Boolean,
    statusText: TextView,
    step1Label: TextView,
    step2Label: TextView,
    step3Label: TextView,
    baseUrl: String,
    username: String,
    password: String,
    creds: Credentials,
) {
    val cache = ChannelCache.shared
    val ctx = activity.applicationContext

    if (freshLogin) {
        statusText.text = "جارِ التجهيز…"
        val m = withContext(Dispatchers.IO) { countCachedChannels(ctx, creds) }
        activity.animateCount(step1Label, m)
        val c = withContext(Dispatchers.IO) { countCachedMovies(cache, ctx, creds) }
        activity.animateCount(step2Label, c)
        val v = withContext(Dispatchers.IO) { countCachedSeries(cache, ctx, creds) }
        activity.animateCount(step3Label, v)
        // Keeps the final counts on screen for 700 ms before navigation.
        delay(700)
    } else {
        statusText.text = "جارِ الاتصال بالسيرفر…"
        delay(300)
        statusText.text = "تحميل القنوات…"
        val ch = withContext(Dispatchers.IO) { syncChannels(cache, ctx, creds) }
        activity.animateCount(step1Label, ch)
        statusText.text = "تحميل الأفلام…"
        val mv = withContext(Dispatchers.IO) { syncMovies(cache, ctx, creds) }
        activity.animateCount(step2Label, mv)
        statusText.text = "تحميل المسلسلات…"
        val sr = withContext(Dispatchers.IO) { syncSeries(cache, ctx, creds) }
        activity.animateCount(step3Label, sr)
        statusText.text = "تجهيز التصنيفات…"
        delay(400)
    }
    // The account's base URL, username and password travel to Home as the extras acc_base,
    // acc_user and acc_pass.
    activity.startActivity(
        Intent(activity, HomeActivity::class.java)
            .putExtra("acc_base", baseUrl)
            .putExtra("acc_user", username)
            .putExtra("acc_pass", password),
    )
    // Finishing removes the loading screen from the back stack, so Back from Home does not return
    // to it.
    activity.finish()
}
