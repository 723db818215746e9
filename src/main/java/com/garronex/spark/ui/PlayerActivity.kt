/*
 * Runs full-screen video playback over a playlist that comes either from a shared queue or from a
 * single stream URL in the launching intent. onCreate builds the player, restores the saved resize
 * mode and track preferences, wires the on-screen controls and launches the start task. Key
 * events, digit buffering and playIndex move playback between playlist items. The track dialog and
 * loadSubtitle handle audio and subtitle choice. saveProgress writes resume entries and finished
 * items into the WatchHistory preferences; it runs before each jump and in onStop, before the
 * player is released.
 */
package com.garronex.spark.ui

import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.OpenableColumns
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import com.puretv.app.R
import app.core.ActionBarHost
import app.core.ActionListener
import app.core.ActivityCallback
import app.core.ActivityRunnable
import app.core.ActivityTask
import app.core.StreamDataSources
import app.core.Checks
import app.core.ChoiceListener
import app.core.ControlClickListener
import app.core.CoroutineBuilders
import app.core.DialogBuilder
import app.core.SubtitleFile
import app.core.LayoutRunnable
import app.core.ResultContract
import app.core.PlaybackListener
import app.core.PlaybackQueue
import app.core.Player
import app.core.PlayerBuilder
import app.core.PlayerStartTask
import app.core.PlaylistEntry
import app.core.RendererConfig
import app.core.ResumeEntry
import app.core.ChannelRepo
import app.core.TrackInfoHolder
import app.core.SuppliedFactory
import app.core.TrackChoiceListener
import app.core.TrackParams
import app.core.TrackParamsBuilder
import app.core.TrackSelectListener
import app.core.VolumeTouchListener
import app.core.WatchHistory
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.charset.CharacterCodingException
import java.nio.charset.Charset
import java.nio.charset.CodingErrorAction
import java.util.Locale
import kotlin.math.roundToInt

class PlayerActivity : ActionBarHost() {

    /**
     * Null until onCreate builds it and again after onStop releases it, so every method reads it
     * through a null check first.
     */
    var player: Player? = null
    lateinit var playerView: PlayerView
    lateinit var audioManager: AudioManager
    lateinit var watch: WatchHistory
    var titleView: TextView? = null
    var gestureIndicator: TextView? = null
    /**
     * saveProgress and key zapping do nothing while this is false; nothing here sets it.
     */
    var ready = false
    /**
     * While set, dispatchKeyEvent skips all zap and digit handling, and the controller is disabled
     * by setLocked.
     */
    @JvmField var locked = false
    var seekCount = 0
    /**
     * Index into resizeModes, read from the "resize_idx" preference in onCreate.
     */
    var resizeIndex = 0
    /**
     * Read by dispatchKeyEvent to decide whether D-pad Up/Down may zap on live items.
     */
    var controllerVisible = false
    /**
     * Chooses in onStop between pausing the player and releasing it.
     */
    var keepPlayingInBackground = false
    var externalSubId: String? = null
    /**
     * Replaced in onCreate by the stream's real maximum, which is never below 1.
     */
    var maxVolume = 15

    // Items the player moves through with Next/Prev and channel zapping.
    var playlist: List<PlaylistEntry> = emptyList()
    // Multi-digit zap buffer for channels.
    var numBuffer = ""

    /**
     * Main-looper handler for the delayed indicator and digit-buffer runnables; onStop clears
     * every callback on it when it releases the player.
     */
    val handler = Handler(Looper.getMainLooper())
    val hideGestureIndicator = ActivityRunnable(this, 0)
    val playTypedChannel = ActivityRunnable(this, 1)
    val hideControls = ActivityTask(this, 14)
    val resizeModes = intArrayOf(
        AspectRatioFrameLayout.RESIZE_MODE_FIT,
        AspectRatioFrameLayout.RESIZE_MODE_ZOOM,
        AspectRatioFrameLayout.RESIZE_MODE_FILL,
    )

    // Picks a subtitle file from the device.
    val subtitlePicker = registerResult(ActivityCallback(this), ResultContract(0))

    companion object {
        private const val TRACK_TYPE_AUDIO = 1
        private const val TRACK_TYPE_TEXT = 3
        // Used both as the "duration unknown" value in saveProgress and as the start position
        // passed to seekTo in playIndex.
        private const val TIME_UNSET = -9223372036854775807L

        /** Sets [video]'s height to [fraction] of [overlay]'s height. */
        @JvmStatic
        fun applyHeightFraction(video: View, overlay: View, fraction: Float) {
            // A height of 0 or less means the overlay has not been measured yet, so the video view
            // is left unchanged rather than collapsed.
            val height = overlay.height
            if (height <= 0) return
            val params = video.layoutParams
            // Negative fractions are clamped to 0. For example, with fraction 0.5 and an overlay
            // 1080 px tall the video gets 540 px.
            params.height = (fraction.coerceAtLeast(0f) * height).roundToInt()
            video.layoutParams = params
            video.requestLayout()
        }

        /**
         * Copies a subtitle file picked from the device into the cache as UTF-8
         * and detects its format. Returns null for missing, empty or over 8 MB files.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun loadSubtitle(activity: PlayerActivity, uri: Uri): SubtitleFile? {
            var name = "subtitle"
            // If the provider has no display name, the default "subtitle" is kept. The name is
            // used only for its extension and as the returned title.
            activity.contentResolver.query(
                uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null
            )?.use { cursor ->
                if (cursor.moveToFirst()) cursor.getString(0)?.let { name = it }
            }

            val bytes = activity.contentResolver.openInputStream(uri)?.use { it.readBytes() }
                ?: return null
            // The limit is 8,388,608 bytes. An unreadable stream, an empty file or anything larger
            // returns null before any decoding.
            if (bytes.isEmpty() || bytes.size > 8 * 1024 * 1024) return null

            // Decode known Unicode BOMs explicitly and use strict UTF-8 only for
            // BOM-less files; fall back to Windows-1256 when the bytes are not
            // valid UTF-8.
            val text = when {
                // Each BOM branch skips the BOM bytes, so the marker never reaches the decoded
                // text.
                startsWithBytes(bytes, 0xEF, 0xBB, 0xBF) ->
                    String(bytes, 3, bytes.size - 3, Charsets.UTF_8)
                startsWithBytes(bytes, 0xFF, 0xFE) ->
                    String(bytes, 2, bytes.size - 2, Charsets.UTF_16LE)
                startsWithBytes(bytes, 0xFE, 0xFF) ->
                    String(bytes, 2, bytes.size - 2, Charsets.UTF_16BE)
                else -> try {
                    // A strict decoder is used because a plain String(bytes, UTF_8) would silently
                    // replace bad bytes instead of throwing, and the fallback would never run.
                    Charsets.UTF_8.newDecoder()
                        .onMalformedInput(CodingErrorAction.REPORT)
                        .onUnmappableCharacter(CodingErrorAction.REPORT)
                        .decode(ByteBuffer.wrap(bytes))
                        .toString()
                } catch (_: CharacterCodingException) {
                    String(bytes, Charset.forName("windows-1256"))
                }
            }
            val extension = name.substringAfterLast('.', "").lowercase()
            // Only the first 200 characters of trimmed text are sniffed, so a leading blank line
            // does not hide a WEBVTT header.
            val head = text.trim().take(200)
            // Branches are checked in order, and either extension or content can decide. A file
            // named x.srt that starts with WEBVTT is stored as vtt. Anything unmatched is treated
            // as SubRip.
            val (mime, outputExt) = when {
                extension == "vtt" || head.startsWith("WEBVTT") -> "text/vtt" to "vtt"
                extension == "ass" || extension == "ssa" || head.contains("[Script Info]") ->
                    "text/x-ssa" to "ass"
                extension == "ttml" || extension == "dfxp" || extension == "xml" ->
                    "application/ttml+xml" to "ttml"
                else -> "application/x-subrip" to "srt"
            }

            val cacheDir = File(activity.cacheDir, "subs").apply { mkdirs() }
            // The subs folder is emptied before each write, so only the newest picked subtitle
            // exists. A SubtitleFile from an earlier call then points at a deleted file.
            cacheDir.listFiles()?.forEach { it.delete() }
            // The millisecond timestamp gives each copy a new name.
            val output = File(cacheDir, "ext_${System.currentTimeMillis()}.$outputExt")
            // Always written as UTF-8, whatever the source encoding was.
            output.writeText(text, Charsets.UTF_8)
            return SubtitleFile(name, output, mime)
        }

        /** Resolution and FPS beside the title. */
        @JvmStatic
        fun updateQualityLabel(activity: PlayerActivity, label: TextView?) {
            val player = activity.player ?: return
            player.verifyApplicationThread()
            // With no video format yet, the label keeps its previous text.
            val format = player.videoFormat ?: return
            val resolution = if (format.height > 0) "${format.height}P" else ""
            val frameRate = if (format.frameRate > 0f) " • ${format.frameRate.roundToInt()}FPS" else ""
            // The trim drops the leading space when only the frame rate is known. For example,
            // height 1080 and 29.97 fps give "1080P • 30FPS". Height 0 and 25 fps give "• 25FPS".
            label?.text = "$resolution$frameRate".trim()
        }

        /** True if [bytes] begins with the given unsigned byte values. */
        @JvmStatic
        fun startsWithBytes(bytes: ByteArray, vararg values: Int): Boolean =
            bytes.size >= values.size && values.indices.all {
                (bytes[it].toInt() and 0xFF) == values[it]
            }
    }

    fun setLocked(value: Boolean) {
        locked = value
        // Disabling the controller keeps taps from bringing the controls back while the screen is
        // locked. Only btn_unlock stays reachable.
        playerView.useController = !value
        if (value) playerView.hideController() else playerView.showController()
        findViewById<ImageButton>(R.id.btn_unlock).visibility = if (value) View.VISIBLE else View.GONE
    }

    /**
     * One list dialog for audio or subtitle tracks; tracks the device cannot
     * play are marked as unsupported.
     */
    fun showTrackDialog(type: Int, title: String) {
        val player = player ?: return
        val isAudio = type == TRACK_TYPE_AUDIO
        val labels = mutableListOf<String>()
        // labels and actions are appended in lockstep, so the label at position n and the action
        // at position n always describe the same entry.
        val actions = ArrayList<Any>()
        val textDisabled = player.trackSelectionParameters().disabledTrackTypes.contains(TRACK_TYPE_TEXT)

        if (!isAudio) {
            // The "off" entry comes first and is checked when the text track type is disabled in
            // the current parameters.
            labels += "إيقاف الترجمة" + if (textDisabled) "  ✓" else ""
            actions += TrackChoiceListener(player, 0, this)
        }

        val groups = player.currentTracks().groups
            .filter { it.type == type }

        // Counts tracks across all groups, starting at 1. It numbers the fallback labels, so they
        // stay unique even when tracks come from several groups.
        var number = 0
        for (group in groups) {
            for (index in 0 until group.length) {
                number++
                val format = group.getTrackFormat(index)
                val supported = group.isTrackSupported(index)
                // A subtitle track never shows as selected while text is disabled, even if its
                // group still flags it, so only the "off" entry carries the check mark.
                val selected = group.isTrackSelected(index) &&
                    (!textDisabled || isAudio)

                val details = mutableListOf<String>()
                format.label?.trim()?.takeIf { it.isNotEmpty() }?.let { details += it }
                // "und" is the BCP 47 code for an undetermined language, so it is skipped like a
                // blank one.
                format.language?.takeIf { it.isNotBlank() && it != "und" }?.let { rawLanguage ->
                    val locale = Locale.forLanguageTag(rawLanguage)
                    val localizedLanguage = locale
                        .getDisplayLanguage(Locale("ar"))
                        .ifBlank { rawLanguage }
                    // Keep native labels such as "English" from being repeated as
                    // English + Arabic. Add Arabic only when the source is unlabeled
                    // or does not already contain the localized language name.
                    details.removeAll { label ->
                        label.equals(locale.getDisplayLanguage(Locale.ENGLISH), ignoreCase = true) ||
                            label.equals(rawLanguage, ignoreCase = true)
                    }
                    if (details.none { it.contains(localizedLanguage, ignoreCase = true) }) {
                        details.add(0, localizedLanguage)
                    }
                }
                // Used only when the track has neither a label nor a usable language, for example
                // "صوت 2" for the second audio track.
                if (details.isEmpty()) {
                    details += if (isAudio) "صوت $number" else "ترجمة $number"
                }

                if (isAudio) {
                    val mimeType = format.sampleMimeType ?: ""
                    val audioFeature = when {
                        mimeType == "audio/ac3" -> "AC3"
                        // startsWith also matches variants of the E-AC3 and DTS MIME types. The
                        // other codecs need an exact match.
                        mimeType.startsWith("audio/eac3") -> "E-AC3"
                        mimeType.startsWith("audio/vnd.dts") -> "DTS"
                        mimeType == "audio/true-hd" -> "TrueHD"
                        mimeType == "audio/mp4a-latm" -> "AAC"
                        mimeType == "audio/mpeg" -> "MP3"
                        mimeType == "audio/opus" -> "Opus"
                        mimeType == "audio/flac" -> "FLAC"
                        else -> null
                    }
                    if (audioFeature != null) details += audioFeature

                    val channels = format.channelCount
                    // -1 means the channel count is unknown.
                    if (channels != -1) {
                        // Common layouts get names, and any other known count is shown as its
                        // number, for example "4ch".
                        details += when (channels) {
                            2 -> "ستيريو"
                            6 -> "5.1"
                            8 -> "7.1"
                            1 -> "أحادي"
                            else -> "${channels}ch"
                        }
                    }
                }

                // Parts are joined with " · ", then the unsupported marker and the check mark are
                // appended in that order.
                labels += details.joinToString(" · ") +
                    (if (!supported) "  (غير مدعوم)" else "") +
                    (if (selected) "  ✓" else "")
                actions += TrackSelectListener(supported, this, player, type, group, index, isAudio, format)
            }
        }

        // The load-from-device entry is always last, after every subtitle track.
        if (!isAudio) {
            labels += "تحميل ملف ترجمة من الجهاز…"
            actions += ActionListener(this, 5)
        }

        // Only audio can end up empty. The subtitle list always holds at least the off and load
        // entries.
        if (isAudio && labels.isEmpty()) {
            Toast.makeText(this, "لا توجد مسارات صوت", Toast.LENGTH_SHORT).show()
            return
        }
        val dialog = DialogBuilder(this).setTitle(title)
        val params = dialog.params
        params.items = labels.toTypedArray<CharSequence>()
        params.itemClickListener = ChoiceListener(actions, 1)
        dialog.show()
    }

    // Digit zap: consecutive 0-9 build a channel number; the buffer is
    // handled after a short pause.
    fun onDigitInput(digit: Int) {
        // A sixth digit starts a new number instead of growing the buffer. For example, "12345"
        // followed by 6 becomes "6".
        if (numBuffer.length >= 5) numBuffer = ""
        numBuffer += digit
        // The indicator is persistent so it does not hide while the user is still typing.
        showGestureIndicator(numBuffer, persistent = true)
        // Removing the pending clear before reposting means the 1.6 s pause is measured from the
        // last digit.
        handler.removeCallbacks(playTypedChannel)
        handler.postDelayed(playTypedChannel, 1600)
    }

    fun zapChannel(delta: Int) {
        val player = player ?: return
        val size = playlist.size
        // The double modulo wraps in both directions. For example, with 5 items, moving back from
        // index 0 gives ((0 - 1) % 5 + 5) % 5 = 4. The only callers here guard on more than one
        // item.
        playIndex(((player.currentMediaItemIndex() + delta) % size + size) % size)
    }

    /**
     * Channel Up/Down and media next/previous zap through the playlist. On live
     * items, digits build a channel number, and D-pad Up/Down zap while the
     * controls are hidden.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Zapping applies only on key-down, after playback is ready, while unlocked and with more
        // than one item. Everything else goes straight to the default dispatch.
        if (event.action == KeyEvent.ACTION_DOWN && ready && !locked && playlist.size > 1) {
            val isLive = currentItem()?.kind == "live"
            // D-pad zapping is allowed only when neither this flag nor the controller's visibility
            // shows the controls. Otherwise Up/Down keep navigating the controls.
            val controlsHidden = !controllerVisible && !playerView.isControllerFullyVisible
            val channelUp = event.keyCode == KeyEvent.KEYCODE_CHANNEL_UP ||
                event.keyCode == KeyEvent.KEYCODE_MEDIA_NEXT
            val channelDown = event.keyCode == KeyEvent.KEYCODE_CHANNEL_DOWN ||
                event.keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS

            when {
                // Channel and media next/previous keys zap on any item, live or not, whatever the
                // controls show.
                channelUp -> { zapChannel(1); return true }
                channelDown -> { zapChannel(-1); return true }
                // When the condition fails, the branch returns nothing, and the event falls
                // through to super.
                event.keyCode == KeyEvent.KEYCODE_DPAD_UP -> if (isLive && controlsHidden) {
                    zapChannel(1); return true
                }
                event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN -> if (isLive && controlsHidden) {
                    zapChannel(-1); return true
                }
                // Top-row digits and numpad digits both map to 0–9 by subtracting their range
                // start. They are consumed only on live items.
                event.keyCode in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9 -> if (isLive) {
                    onDigitInput(event.keyCode - KeyEvent.KEYCODE_0); return true
                }
                event.keyCode in KeyEvent.KEYCODE_NUMPAD_0..KeyEvent.KEYCODE_NUMPAD_9 -> if (isLive) {
                    onDigitInput(event.keyCode - KeyEvent.KEYCODE_NUMPAD_0); return true
                }
            }
        }

        return super.dispatchKeyEvent(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the display awake for the whole time this activity's window is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Raises the shared limit to its maximum.
        synchronized(CoroutineBuilders.lock) {
            // The lock makes the update visible to other users of the shared limit.
            CoroutineBuilders.limit = Int.MAX_VALUE
        }
        setContentView(R.layout.activity_player)
        supportActionBar?.hide()

        // The shared queue is used only when the intent asks for it and the queue is not empty.
        // Otherwise a one-item playlist is built from the intent.
        playlist = if (intent.getBooleanExtra("from_queue", false) && PlaybackQueue.items.isNotEmpty()) {
            PlaybackQueue.items
        } else {
            val url = intent.getStringExtra("stream_url")
            // With no URL, the activity finishes and onCreate returns before any view or player
            // setup, so the lateinit fields stay unset.
            if (url.isNullOrBlank()) { finish(); return }
            listOf(
                PlaylistEntry(
                    url,
                    intent.getStringExtra("title") ?: "Onix",
                    "vod",
                )
            )
        }
        // Clamped so a bad extra cannot index outside the playlist. The playlist always has at
        // least one item here.
        val startIndex = intent.getIntExtra("stream_index", 0).coerceIn(0, playlist.size - 1)

        watch = WatchHistory(this)
        playerView = findViewById(R.id.player)
        gestureIndicator = findViewById(R.id.gestureIndicator)
        audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
        // coerceAtLeast(1) keeps maxVolume from being 0, even if the stream reports no steps.
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC).coerceAtLeast(1)

        val renderers = RendererConfig(this)
        renderers.enableDecoderFallback = true
        renderers.extensionRendererMode = DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON
        val playerBuilder = PlayerBuilder(this, SuppliedFactory(renderers, 2), SuppliedFactory(this, 3))
        val sourceFactory = StreamDataSources.create(this)
        // Each setting is preceded by a state check, and built is set before the Player is
        // constructed. The builder cannot be changed once the player exists.
        Checks.checkState(!playerBuilder.built)
        playerBuilder.mediaSourceFactory = SuppliedFactory(sourceFactory, 1)
        Checks.checkState(!playerBuilder.built)
        // Seek back and forward each move 10 seconds.
        playerBuilder.seekBackIncrementMs = 10_000L
        Checks.checkState(!playerBuilder.built)
        playerBuilder.seekForwardIncrementMs = 10_000L
        Checks.checkState(!playerBuilder.built)
        playerBuilder.maxSeekToPreviousMs = 0L
        Checks.checkState(!playerBuilder.built)
        playerBuilder.built = true
        val player = Player(playerBuilder)
        this.player = player
        playerView.player = player
        playerView.setShowBuffering(PlayerView.SHOW_BUFFERING_WHEN_PLAYING)
        playerView.controllerShowTimeoutMs = 4000
        playerView.setControllerVisibilityListener(ActivityCallback(this))

        // Resize mode persists across titles.
        val prefs = watch.prefs
        resizeIndex = prefs.getInt("resize_idx", 0)
            .coerceIn(0, resizeModes.lastIndex)
        playerView.resizeMode = resizeModes[resizeIndex]

        // Remembered track behaviour applied to the new player: the languages the
        // user picked last time, and the "subtitles off" choice.
        val paramsBuilder = TrackParamsBuilder(player.trackSelectionParameters())
        prefs.getString("audio_lang", null)?.let {
            paramsBuilder.setPreferredAudioLanguages(arrayOf(it))
        }
        prefs.getString("text_lang", null)?.let {
            paramsBuilder.setPreferredTextLanguage(it)
        }
        if (prefs.getBoolean("subs_off", false)) {
            paramsBuilder.setTrackTypeDisabled(TRACK_TYPE_TEXT, true)
        }
        player.setTrackSelectionParameters(TrackParams(paramsBuilder))

        titleView = playerView.findViewById(R.id.txt_title)
        titleView?.text = playlist[startIndex].title
        // With a single item, next and previous have nothing to move to, so their buttons are
        // hidden.
        if (playlist.size <= 1) {
            playerView.findViewById<View>(R.id.exo_prev)?.visibility = View.GONE
            playerView.findViewById<View>(R.id.exo_next)?.visibility = View.GONE
        }
        val qualityLabel = playerView.findViewById<TextView>(R.id.txt_quality)
        playerView.findViewById<ImageButton>(R.id.btn_close)?.setOnClickListener(ControlClickListener(this, 0))
        playerView.findViewById<ImageButton>(R.id.btn_aspect)?.setOnClickListener(ControlClickListener(this, 1))
        playerView.findViewById<ImageButton>(R.id.btn_audio)?.setOnClickListener(ControlClickListener(this, 2))
        playerView.findViewById<ImageButton>(R.id.btn_subs)?.setOnClickListener(ControlClickListener(this, 3))
        playerView.findViewById<ImageButton>(R.id.btn_lock)?.setOnClickListener(ControlClickListener(this, 4))
        playerView.findViewById<View>(R.id.btn_cast)?.visibility = View.GONE
        findViewById<ImageButton>(R.id.btn_unlock).setOnClickListener(ControlClickListener(this, 5))
        // Brightness and volume bars near the edges.
        val volTrack = playerView.findViewById<View>(R.id.volTrack)
        val volFill = playerView.findViewById<View>(R.id.volFill)
        val briTrack = playerView.findViewById<View>(R.id.briTrack)
        val briFill = playerView.findViewById<View>(R.id.briFill)
        // The touch bars are wired only when all four views exist in the layout.
        if (volTrack != null && volFill != null && briTrack != null && briFill != null) {
            volTrack.setOnTouchListener(VolumeTouchListener(this, volFill, volTrack, 0))
            briTrack.setOnTouchListener(VolumeTouchListener(this, briFill, briTrack, 1))
            // Posted to the view's queue rather than run at once, so it runs after onCreate has
            // returned.
            playerView.post(LayoutRunnable(this, volFill, volTrack, briFill, briTrack))
        }

        val playbackListener = PlaybackListener(this, qualityLabel, player)
        player.listeners.add(playbackListener)

        val startCallback = TrackInfoHolder(this)
        // The start task runs in the activity's lifecycle scope with the clamped start index.
        CoroutineBuilders.launch(
            ChannelRepo.lifecycleScope(this),
            null,
            { PlayerStartTask(this@PlayerActivity, startIndex, player, startCallback) },
            3
        )
    }

    override fun onStop() {
        super.onStop()
        // Progress is saved first, because saveProgress needs the live player. Once the player is
        // released and nulled it returns early.
        saveProgress()
        // While keepPlayingInBackground is set the player is only paused;
        // otherwise it is released.
        if (keepPlayingInBackground) {
            player?.setPlayWhenReady(false)
        } else {
            // Clears every pending runnable on the handler, so none can fire against the released
            // player.
            handler.removeCallbacksAndMessages(null)
            player?.release()
            player = null
        }
    }

    /**
     * Without a player the index is -1, and getOrNull turns that into null instead of throwing.
     */
    fun currentItem(): PlaylistEntry? = playlist.getOrNull(player?.currentMediaItemIndex() ?: -1)

    fun showGestureIndicator(text: String, persistent: Boolean) {
        val indicator = gestureIndicator ?: return
        indicator.text = text
        indicator.visibility = View.VISIBLE
        // Cancelling the pending hide gives new text the full 1.8 s, and keeps an old hide from
        // cutting a persistent message short.
        handler.removeCallbacks(hideGestureIndicator)
        if (!persistent) handler.postDelayed(hideGestureIndicator, 1800)
    }

    // Jumps to a playlist item and shows its number and title.
    fun playIndex(index: Int) {
        val player = player ?: return
        // Out-of-range indices are ignored before saveProgress runs, so the current item is not
        // saved for nothing.
        if (index !in playlist.indices) return
        // Runs before the seek, while currentItem still points at the item being left, so its
        // position is recorded.
        saveProgress()
        seekCount = 0
        // TIME_UNSET as the position makes the player start the new item at its default position.
        player.seekTo(index, TIME_UNSET, false)
        player.prepare()
        player.setPlayWhenReady(true)
        showGestureIndicator("${index + 1}   ${playlist[index].title}", persistent = false)
    }

    /**
     * Stores the resume position of the current non-live item, or marks it as
     * done once 95% of it has been watched. Keeps at most 30 resume entries.
     */
    fun saveProgress() {
        val player = player ?: return
        val item = currentItem() ?: return
        if (!ready) return
        val kind = item.kind
        if (kind == "live") return
        val id = item.id
        // Live items, blank ids, unready playback and unknown or zero durations leave the stored
        // history unchanged.
        if (id.isBlank()) return
        val duration = player.duration()
        if (duration == TIME_UNSET || duration <= 0L) return
        val position = player.currentPosition()
        val name = item.title

        // Any earlier entry for the same item is dropped first, so the item appears at most once.
        // A watch shorter than 15 s or a finished watch also removes it from the resume list.
        var entries: List<ResumeEntry> = watch.items().filterNot { it.kind == kind && it.id == id }
        // Example: with a 100,000 ms duration, a position of 95,000 ms or more counts as finished.
        val finished = position >= duration * 0.95
        val prefs = watch.prefs
        if (finished) {
            var done = HashSet(prefs.getStringSet("done", emptySet()) ?: emptySet())
            done.add("$kind:$id")
            val editor = prefs.edit()
            // Once the done set grows past 800 keys, it is cut to 600 entries taken from its list
            // order.
            if (done.size > 800) {
                done = HashSet(done.toList().takeLast(600))
            }
            editor.putStringSet("done", done).apply()
        }
        if (position >= 15_000L && !finished) {
            val time = System.currentTimeMillis()
            // The new entry goes first, so after take(30) it always survives the cap.
            entries = listOf(
                ResumeEntry(kind, id, name, item.cover, item.extension, position, duration, time)
            ) + entries
        }
        val array = JSONArray()
        // Only the first 30 entries are written, and the whole list is stored back under "items"
        // as one JSON string.
        for (entry in entries.take(30)) {
            array.put(
                JSONObject().put("k", entry.kind).put("i", entry.id).put("n", entry.name)
                    .put("c", entry.cover ?: "")
                    .put("e", entry.extension ?: "")
                    .put("p", entry.positionMs)
                    .put("d", entry.duration)
                    .put("t", entry.time)
            )
        }
        prefs.edit().putString("items", array.toString()).apply()
    }
}
