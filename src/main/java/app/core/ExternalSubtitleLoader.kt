/*
 * Attaches a local subtitle file to the item that is playing and switches to it straight away. The
 * file is copied on the IO dispatcher. Because a media item's subtitle list cannot be changed in
 * place, the current item is rebuilt with the subtitle and inserted after itself. Playback seeks
 * to the copy, and the original is then removed. Subtitles are also re-enabled in the saved
 * preference and in the track selection.
 */
package app.core

import android.net.Uri
import android.widget.Toast
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import com.garronex.spark.ui.PlayerActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** ترجمة خارجية (ملف محلي) تُضاف للعنصر الحالي وتُطبَّق فوراً. */
suspend fun loadExternalSubtitle(activity: PlayerActivity, uri: Uri) {
            // The result's file and MIME type are attached, and the text before the first '.' of
            // its name is used as the subtitle language.
            val loaded = withContext(Dispatchers.IO) { PlayerActivity.loadSubtitle(activity, uri) }
            if (loaded == null) {
                Toast.makeText(activity, "تعذّر قراءة ملف الترجمة", Toast.LENGTH_LONG).show()
                // On failure, playback is resumed so the player is not left paused.
                activity.player?.playWhenReady = true
                return
            }
            val file = loaded.file
            val mime = loaded.mime
            // With no player, the function returns without any message.
            val player = activity.player ?: return
            // أعد بناء العنصر الحالي مع الترجمة الخارجية ثم استبدله في الـ playlist
            val idx = player.currentMediaItemIndex
            val position = player.currentPosition
            // id خارجي للترجمة المضافة
            val extId = "extsubs" + System.currentTimeMillis()
            val rebuiltMedia = player.getMediaItemAt(idx)
                .buildUpon()
                .setSubtitleConfigurations(listOf(MediaItem.SubtitleConfiguration.Builder(Uri.fromFile(file))
                    .setMimeType(mime)
                    .setId(extId)
                    .setLanguage(loaded.name.substringBefore('.'))
                    .setSelectionFlags(C.SELECTION_FLAG_DEFAULT)
                    .build()))
                .build()
            activity.externalSubId = extId
            // الترجمة مفعّلة في الإعدادات المحفوظة
            activity.watch.prefs.edit().putBoolean("subs_off", false).apply()
            player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
                .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false)
                .build()
            // Progress is saved before the item swap, while the original item is still current.
            activity.saveProgress()
            val newIndex = idx + 1
            // Inserting after the current item and seeking to it before removing the original
            // keeps a current item throughout. After the removal, the rebuilt item sits at idx
            // again.
            player.addMediaItem(newIndex, rebuiltMedia)
            // البث المباشر يبدأ من الموضع الافتراضي
            if (activity.currentItem()?.kind == "live") player.seekTo(newIndex, C.TIME_UNSET) else player.seekTo(newIndex, position)
            player.removeMediaItem(idx)
            player.prepare()
            player.playWhenReady = true
}
