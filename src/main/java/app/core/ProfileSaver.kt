/*
 * Runs profile creation on a background dispatcher, then, back on the caller's context, re-enables
 * the submit button, hides progress and branches on the result. Success stores the profile, makes
 * it active and starts loading its base URL. A subscription requirement opens the subscribe screen
 * with the reason, and an error shows its message. Views are touched after withContext returns, so
 * the caller must be on the main thread.
 */
package app.core

import android.content.Intent
import android.view.View
import android.widget.Toast
import com.garronex.spark.ui.MainActivity
import com.garronex.spark.ui.SubscribeActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Creates the profile and persists it (or opens the subscribe screen). */
class ProfileSaver(
    private val activity: MainActivity,
    private val title: String,
    private val type: String,
    private val code: String,
) {
    suspend operator fun invoke() {
        val result = withContext(Dispatchers.Default) { ProfileCreateTask(activity, type, code)() }
        activity.b.btnConnect.isEnabled = true
        activity.b.progress.visibility = View.GONE
        when (result) {
            is ActionResult.SuccessResult -> {
                // An edited profile keeps its id; a new one gets "p" plus the current millis in
                // base 36, e.g. 1000 ms gives "prs".
                val id = activity.editing?.id ?: "p" + System.currentTimeMillis().toString(36)
                // The count is taken before saving, so with two stored profiles the default name
                // ends in 3; when editing, the edited profile is counted too.
                val name = title.ifEmpty { "بروفايل ${activity.store.loadProfiles().size + 1}" }

                // Persist locally; a stored profile with the same id is replaced.
                val keep = activity.store.loadProfiles().filterNot { it.id == id }
                activity.store.saveProfiles(keep + Profile(activity.selectedAvatar, id, name, type, code, "1"))
                activity.store.setActiveProfile(id)

                // The trial warning does not block anything: loading still starts below.
                if (result.trial) {
                    Toast.makeText(
                        activity, "التجربة المجانية قرب تخلص — فعّل الاشتراك عشان تفضل تتفرج",
                        Toast.LENGTH_LONG,
                    ).show()
                }
                activity.onAuthenticated(Credentials(result.baseUrl, type, code))
            }
            is ActionResult.SubscribeRequired ->
                activity.startActivity(
                    Intent(activity, SubscribeActivity::class.java)
                        .putExtra("reason", result.reason)
                )
            is ActionResult.ErrorResult -> {
                activity.b.txtError.text = result.message
                activity.b.txtError.visibility = View.VISIBLE
            }
        }
    }
}
