/*
 * Checks whether the user may play, then hands the activity's playlist to the ExoPlayer and starts
 * at the chosen entry. The access check runs on the IO dispatcher; denied, pending or blocked
 * results finish the activity before the player is touched. A granted result also starts a
 * background watcher that keeps checking the block state. Non-live items resume from a saved
 * position only when it is past 15 seconds, and after playback starts the controls are scheduled
 * to hide.
 */
package app.core

import android.content.Intent
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.exoplayer.ExoPlayer
import com.garronex.spark.ui.PlayerActivity
import com.garronex.spark.ui.SubscribeActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Checks access, then loads the playlist into the player and starts playback at [index],
 * resuming from the saved position when there is one.
 */
suspend fun PlayerStartTask(activity: PlayerActivity, index: Int, playbackController: ExoPlayer, repository: TrackInfoHolder) {
            // Runs on the IO dispatcher; the when below resumes on the caller's context, so the
            // Toasts and startActivity calls stay on the caller's thread.
            val pj = withContext(Dispatchers.IO) { AccessCheckTask(repository) }
            when (pj) {
                is AccessDenied -> { activity.startActivity(Intent(activity, SubscribeActivity::class.java).putExtra("reason", pj.reason)); activity.finish(); return }
                AccessPending -> { Toast.makeText(activity, "محتاج اتصال بالنت للتحقق قبل التشغيل", Toast.LENGTH_LONG).show(); activity.finish(); return }
                is AccessGranted -> {
                    // A granted result alone is not enough: the app-wide block flag is checked as
                    // well, and it ends the session the same way.
                    if (AppState.isBlocked()) {
                        Toast.makeText(activity, AppState.blockMessage(), Toast.LENGTH_LONG).show()
                        activity.finish(); return
                    }
                    // يفحص حالة الحظر طول فترة التشغيل
                    activity.lifecycleScope.launch { ConnectionWaitTask(activity) }
                    if (pj.trialEnding) Toast.makeText(activity, "التجربة المجانية قرب تخلص", Toast.LENGTH_SHORT).show()
                }
            }

            val items = activity.playlist
            // Built in playlist order, so index refers to the same entry in both lists.
            val entries = ArrayList<MediaItem>(items.size)
            for (item in items) {
                entries.add(
                    MediaItem.Builder().setUri(item.url).setMediaMetadata(MediaMetadata.Builder().setTitle(item.title).build()).build()
                )
            }
            // index must be a valid playlist position, or this throws before the player is
            // touched.
            val startArgs = activity.playlist[index]
            // Resume only for non-live items and only from a real position (skip <=15s).
            val isLive = startArgs.kind == "live"
            val positionMs = if (isLive)
                0L
            else
                activity.watch.find(startArgs.kind, startArgs.id)?.positionMs ?: 0L
            // Example: 12,000 ms saved gives C.TIME_UNSET, so playback uses the default start;
            // 40,000 ms resumes at 40 s. Live items always reach here with 0.
            val resume = if (positionMs > 15_000L) positionMs else C.TIME_UNSET
            playbackController.setMediaItems(entries, index, resume)
            playbackController.prepare()
            playbackController.playWhenReady = true
            // Set only after the player has been prepared and told to play.
            activity.ready = true
            if (positionMs > 15_000L) activity.showGestureIndicator("متابعة من حيث توقفت", persistent = false)
            // Hides the controls 5 seconds after playback is requested.
            activity.handler.postDelayed(activity.hideControls, 5000L)
}
