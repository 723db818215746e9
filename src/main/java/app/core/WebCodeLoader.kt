/*
 * Fetches the web code off the main thread, caches it in prefs and shows it in the view.
 */
package app.core

import com.garronex.spark.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Fetches the web code, caches it and shows it. */
class WebCodeLoader(
    private val activity: MainActivity,
) {
    suspend operator fun invoke() {
        val code = withContext(Dispatchers.Default) { uploadTask(activity) }
        if (code != null) {
            // Cache it so a later failed fetch doesn't hide the code.
            (activity.store.target as Preferences).putString("web_code", code)
            activity.b.txtKey.text = code
        } else if ((activity.store.target as Preferences).getString("web_code") == null) {
            activity.b.txtKey.text = "مش متاح — اتأكد من النت"
        }
    }
}
