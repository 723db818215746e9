/*
 * Builds the login and profile-edit screen, fills it from a saved profile when one is passed in,
 * and hands the entered credentials on to the loading screen once authentication succeeds. Input
 * text is cleaned by a companion-object normalizer that strips invisible marks and maps Eastern
 * Arabic digits to ASCII. The shared fields `editing` and `selectedAvatar` set the form's mode and
 * which avatar is highlighted. While the screen is in the foreground, and only when no profiles
 * are saved, a delayed refresh is posted on the main-thread handler and removed again in onPause.
 */
package com.garronex.spark.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputFilter
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings
import com.puretv.app.R
import app.core.ActionHandler
import app.core.ActionObserver
import app.core.AvatarLoader
import app.core.Credentials
import app.core.DeviceViewModel
import app.core.ActionBarHost
import app.core.ActivityBinding
import app.core.MainClickListener
import app.core.NormalizingFilter
import app.core.Preferences
import app.core.Profile
import app.core.ActivityRunnable
import app.core.TrackInfoHolder
import app.core.WebCodeLoader
import kotlinx.coroutines.launch

class MainActivity : ActionBarHost() {

    lateinit var b: ActivityBinding
    lateinit var vm: DeviceViewModel
    lateinit var store: TrackInfoHolder
    /**
     * Null means the form creates a new profile; otherwise it edits this one.
     */
    var editing: Profile? = null
    /**
     * Index of the highlighted avatar, always in 0..7 because the row has exactly eight avatars.
     */
    var selectedAvatar = 0
    /**
     * Runs refreshTask on the main thread; onResume posts it and onPause removes it.
     */
    val handler = Handler(Looper.getMainLooper())
    val refreshTask = ActivityRunnable(this, 13)

    companion object {
        const val ZERO = 0

        // Drops whitespace and invisible direction/format marks, maps Arabic-Indic and Persian digits to ASCII
        @JvmStatic
        fun normalizeChar(c: Char): Char? {
            // isWhitespace also removes tabs and line breaks, so pasted credentials lose all
            // spacing.
            if (c.isWhitespace() || c in '\u200b'..'\u200f' || c in '\u202a'..'\u202e' || c in '\u2066'..'\u2069'
                || c == '\ufeff' || c == '\u061c'
            ) {
                return null
            }
            if (c in '\u0660'..'\u0669') {
                return c - 1584
            }
            if (c in '\u06f0'..'\u06f9') {
                // Extended (Persian) digits start at 1776, and 1776 minus 1728 also gives ASCII
                // '0'.
                return c - 1728
            }
            return c
        }

        @JvmStatic
        fun normalize(s: String): String {
            val builder = StringBuilder()
            // Characters that map to null are skipped, so an empty or all-invisible input returns
            // an empty string.
            for (i in 0 until s.length) {
                val character = normalizeChar(s[i])
                if (character != null) {
                    builder.append(character)
                }
            }
            return builder.toString()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Blocks screenshots and screen recording of this window, which shows passwords.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        val root = layoutInflater.inflate(R.layout.activity_main, null, false)
        // Every bound view is required; a missing one fails with its resource name
        fun <T : View> requireChild(id: Int): T =
            ViewBindings.findChildViewById<T>(root, id)
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
        // The cast requires the layout's root view to be a FrameLayout.
        b = ActivityBinding(
            root as FrameLayout,
            requireChild(R.id.avatarRow),
            requireChild(R.id.brandMark),
            requireChild(R.id.brandWord),
            requireChild(R.id.btnConnect),
            requireChild(R.id.btnCopyMac),
            requireChild(R.id.editName),
            requireChild(R.id.editPass),
            requireChild(R.id.editServer),
            requireChild(R.id.editUser),
            requireChild(R.id.formTitle),
            requireChild(R.id.keyRow),
            requireChild(R.id.loginCard),
            requireChild(R.id.progress),
            requireChild(R.id.serverField),
            requireChild(R.id.txtError),
            requireChild(R.id.txtKey),
            requireChild(R.id.txtMac)
        )
        setContentView(root)
        supportActionBar?.hide()

        vm = ViewModelProvider(viewModelStore, defaultViewModelProviderFactory, defaultViewModelCreationExtras)[DeviceViewModel::class.java]
        store = TrackInfoHolder(this)

        // If no saved profile has the given id, editing stays null and the form behaves as a new
        // profile.
        editing = intent.getStringExtra("edit_profile_id")?.let { id -> store.loadProfiles().firstOrNull { it.id == id } }
        if (editing != null) {
            selectedAvatar = editing!!.avatar
            b.editName.setText(editing!!.name)
            b.editUser.setText(editing!!.user)
            b.editPass.setText(editing!!.password)
            b.editServer.setText(editing!!.server)
            b.formTitle.setText("تعديل البروفايل")
            b.btnConnect.setText("حفظ ودخول")
        } else {
            // Cycles through the eight avatars by profile count, so ten saved profiles preselect
            // avatar 2.
            selectedAvatar = store.loadProfiles().size % 8
        }
        populateAvatars()

        b.txtMac.text = vm.deviceId
        // Shows a placeholder until a stored code exists.
        val code = (store.target as Preferences).getString("web_code") ?: "……"
        b.txtKey.text = code
        b.txtMac.setOnClickListener(MainClickListener(this, 0))
        b.txtKey.setOnClickListener(MainClickListener(this, 1))

        // Tied to lifecycleScope, so the loader is cancelled when the activity is destroyed.
        lifecycleScope.launch { WebCodeLoader(this@MainActivity)() }

        b.btnCopyMac.setOnClickListener(MainClickListener(this, 2))
        b.btnConnect.setOnClickListener(MainClickListener(this, 3))

        val filter = NormalizingFilter()
        // Filters run in array order, so text is normalized before the 64-character cap applies.
        b.editUser.filters = arrayOf<InputFilter>(filter, InputFilter.LengthFilter(64))
        b.editPass.filters = arrayOf<InputFilter>(filter, InputFilter.LengthFilter(64))

        // Both rows start hidden.
        b.keyRow.visibility = View.GONE
        b.serverField.visibility = View.GONE

        // Lifecycle-bound, so status updates arrive only while this activity is started.
        vm.status.observe(this, ActionObserver(ActionHandler(this, 4)))

        // Start values are set before animating so each view fades and slides in from its offset;
        // staggered delays of 120, 360 and 520 ms reveal the mark, then the wordmark, then the
        // card.
        b.brandMark.alpha = 0f
        b.brandMark.scaleX = 0.7f
        b.brandMark.scaleY = 0.7f
        b.brandWord.alpha = 0f
        b.brandWord.translationY = 24f
        b.loginCard.alpha = 0f
        b.loginCard.translationY = 64f
        b.brandMark.animate().alpha(1f).scaleX(1f).scaleY(1f)
            .setStartDelay(120).setDuration(620).setInterpolator(OvershootInterpolator(1.3f)).start()
        b.brandWord.animate().alpha(1f).translationY(0f).setStartDelay(360).setDuration(480).start()
        b.loginCard.animate().alpha(1f).translationY(0f).setStartDelay(520).setDuration(620)
            .setInterpolator(DecelerateInterpolator()).start()
    }

    /**
     * Rebuilds all eight avatars on every call, so a tap moves the highlight by redrawing the
     * whole row.
     */
    fun populateAvatars() {
        b.avatarRow.removeAllViews()
        // Converts 8 dp to pixels; at density 2.75 the margin is 22 px.
        val dp = resources.displayMetrics.density
        val margin = (8 * dp).toInt()
        for (i in 0 until 8) {
            val av = AvatarLoader.createAvatar(this, i, 38, i == selectedAvatar)
            // Requires createAvatar to give the view margin-capable layout params; otherwise the
            // cast fails.
            val lp = av.layoutParams as ViewGroup.MarginLayoutParams
            lp.marginEnd = margin
            av.isClickable = true
            av.isFocusable = true
            av.setOnClickListener {
                selectedAvatar = i
                populateAvatars()
            }
            b.avatarRow.addView(av)
        }
    }

    override fun onResume() {
        super.onResume()
        // The refresh is scheduled only when auto-login applies, so nothing runs once any profile
        // is saved.
        if (shouldAutoLogin()) {
            vm.refresh()
            handler.postDelayed(refreshTask, 12_000)
        }
    }

    /**
     * Removes the pending refresh so it cannot fire while the screen is paused.
     */
    override fun onPause() { super.onPause(); handler.removeCallbacks(refreshTask) }

    fun shouldAutoLogin(): Boolean {
        val prefs = store.target as Preferences
        val auto = prefs.getBoolean("auto_login", true)
        // auto_login defaults to true when unset, so the result depends only on the saved profile
        // count.
        return auto && store.loadProfiles().isEmpty()
    }

    fun onAuthenticated(creds: Credentials) {
        // NEW_TASK with CLEAR_TASK empties the back stack, so Back cannot return to this login
        // form.
        startActivity(Intent(this, LoadingActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .putExtra("acc_base", creds.base)
            .putExtra("acc_user", creds.user)
            .putExtra("acc_pass", creds.pass))
        finish()
    }
}
