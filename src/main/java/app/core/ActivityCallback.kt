/*
 * Callbacks handed to views and result launchers, by role and kind. For PlayerActivity (kind 0): the
 * picked subtitle file (an activity result, a Uri or null) and the controller's visibility.
 */
package app.core

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.activity.result.ActivityResultCallback
import androidx.media3.ui.PlayerView
import com.garronex.spark.ui.PlayerActivity
import com.garronex.spark.ui.XtreamListActivity

class ActivityCallback @JvmOverloads constructor(private val owner: Any, private val kind: Int = 0) :
    ActivityResultCallback<Any?>, PlayerView.ControllerVisibilityListener, (Any) -> Any? {

    /** Subtitle picker result: attaches the file, or resumes playback when nothing was picked. */
    override fun onActivityResult(result: Any?) {
        val activity = owner as PlayerActivity
        if (result !is Uri) {
            activity.player?.playWhenReady = true
            return
        }
        CoroutineBuilders.launch(ChannelRepo.lifecycleScope(activity), null, { loadExternalSubtitle(activity, result) }, 3)
    }

    override fun onVisibilityChanged(visibility: Int) {
        // dispatchKeyEvent reads the flag as "the controls show" (D-pad zaps only while it is false).
        (owner as PlayerActivity).controllerVisible = visibility == View.VISIBLE
    }

    override fun invoke(item: Any): Any? = when (kind) {
        // XtreamListActivity level 0: a tapped category opens level 1 with its items.
        5 -> {
            val activity = owner as XtreamListActivity
            val category = (item as BindingItem).payload as CatalogItem
            activity.startActivity(Intent(activity, XtreamListActivity::class.java)
                .putExtra("acc_base", activity.base).putExtra("acc_user", activity.user).putExtra("acc_pass", activity.pass)
                .putExtra("kind", activity.kind).putExtra("level", 1)
                .putExtra("parent_id", category.id).putExtra("title", category.name))
        }
        else -> null
    }
}
