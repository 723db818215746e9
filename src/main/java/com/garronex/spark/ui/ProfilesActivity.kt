/*
 * Shows a row of profile cards and hands profile clicks, long clicks and button presses to
 * listener objects that carry this activity and a numeric code. onCreate first seeds a profile
 * from older stored login values when none exist, then binds views and fills the info bars.
 * onResume redraws the row from stored profiles and starts ProfilesLoader in the lifecycle scope
 * each time the screen returns. The store field is read by every later method, so it is assigned
 * before any view work.
 */
package com.garronex.spark.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.core.ActionBarHost
import app.core.ActionClickListener
import app.core.ActivityClickListener
import app.core.AvatarLoader
import app.core.CompatUtils
import app.core.DispatchRunnable
import app.core.FocusHighlightListener
import app.core.Preferences
import app.core.Profile
import app.core.ProfileLongClickAction
import app.core.ProfilesLoader
import app.core.TrackInfoHolder
import com.google.android.material.card.MaterialCardView
import com.puretv.app.R
import kotlinx.coroutines.launch
import java.net.URI

/**
 * Profile picker: one card per saved profile, plus an "add" card while fewer
 * than six counted profiles exist.
 */
class ProfilesActivity : ActionBarHost() {

    /**
     * Created in onCreate before setContentView; onResume and rebuildProfileRow read it, and its
     * target is cast to Preferences for raw key reads.
     */
    lateinit var store: TrackInfoHolder
    lateinit var row: LinearLayout
    lateinit var progress: ProgressBar
    lateinit var errorText: TextView
    @JvmField var busy = false
    lateinit var barMac: TextView
    lateinit var barKey: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // One-time migration: seed the first profile from the legacy login prefs.
        store = TrackInfoHolder(this)
        // Seeding happens only when no profiles are stored, so an existing list is never
        // overwritten on later launches.
        if (store.loadProfiles().isEmpty()) {
            val sp = store.target as Preferences
            val mu = sp.getString("xt_user")
            val mp = sp.getString("xt_pass")
            val ms = sp.getString("xt_server")
            // All three legacy values must be non-blank; if any is missing, nothing is seeded and
            // the row starts with no profiles.
            if (!mu.isNullOrBlank() && !mp.isNullOrBlank() && !ms.isNullOrBlank()) {
                store.saveProfiles(listOf(Profile(0, "p1", "الرئيسي", mu, mp, ms)))
                val fav = sp.getString("favs_json")
                // Favourites are copied, not moved, to the key suffixed with p1, and only when the
                // old key holds a value.
                if (fav != null) sp.putString("favs_json_p1", fav)
            }
        }

        setContentView(R.layout.activity_profiles)
        supportActionBar?.hide()
        row = findViewById(R.id.profRow)
        progress = findViewById(R.id.progress)
        errorText = findViewById(R.id.txtError)
        barMac = findViewById(R.id.barMac)
        barKey = findViewById(R.id.barKey)

        findViewById<View>(R.id.btnVpn).setOnClickListener(ActivityClickListener(this, 0))
        barMac.setOnClickListener(ActivityClickListener(this, 1))
        barKey.setOnClickListener(ActivityClickListener(this, 2))
        // The bars are filled before the key bar, new-code button and host bar are hidden, so
        // their text is ready if they are shown later. The hidden new-code button still gets its
        // listener below.
        updateInfoBars()
        barKey.visibility = View.GONE
        findViewById<View>(R.id.btnNewCode).visibility = View.GONE
        findViewById<View>(R.id.barHost).visibility = View.GONE
        findViewById<View>(R.id.btnNewCode).setOnClickListener(ActivityClickListener(this, 3))
    }

    override fun onResume() {
        super.onResume()
        // Returns early when onCreate did not reach the view binding, since everything below
        // touches row or progress.
        if (!::row.isInitialized) return
        // With stored profiles the row is drawn at once; with none, the spinner shows instead. The
        // loader is relaunched on every resume and is tied to lifecycleScope, so it is cancelled
        // when the activity is destroyed.
        if (store.loadProfiles().isNotEmpty()) rebuildProfileRow()
        else progress.visibility = View.VISIBLE
        lifecycleScope.launch { ProfilesLoader(this@ProfilesActivity).run() }
    }

    fun copyToClipboard(label: String, text: String) {
        val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText(label, text))
        // The toast echoes both the label and the copied text.
        Toast.makeText(this, "اتنسخ $label: $text", Toast.LENGTH_SHORT).show()
    }

    fun rebuildProfileRow() {
        // Clearing first means a second call redraws the row rather than appending duplicate
        // cards.
        row.removeAllViews()
        val list = store.loadProfiles()
        list.forEachIndexed { index, p ->
            val c = buildProfileCard(AvatarLoader.createCard(this, p.avatar, 92, false), p.name)
            c.setOnClickListener(ActionClickListener(this, 5, p))
            c.setOnLongClickListener(ProfileLongClickAction(this, 1, p))
            row.addView(c); animateRowIn(c, index)
            // Posted so that it runs after the first card is attached and laid out.
            if (index == 0) c.post(DispatchRunnable(c, 18))
        }
        // Built-in profiles do not count toward the limit. Example: four profiles with one built
        // in gives shown 3, so the add card appears; six non-built-in profiles hide it.
        val shown = list.count { !store.isBuiltIn(it) }
        if (shown < 6) {
            val add = AvatarLoader.createCard(this, 0, 92, false)
            // The standard avatar card is kept only for its shape and sizing. Its content is
            // stripped and replaced by a plus sign that fills the card.
            add.removeAllViews()
            add.setCardBackgroundColor(CompatUtils.getColor(this, R.color.ui_plus_bg))
            add.strokeColor = CompatUtils.getColor(this, R.color.ui_plus_stroke)
            add.addView(TextView(add.context).apply { text = "+"; textSize = 40f; gravity = Gravity.CENTER; setTextColor(CompatUtils.getColor(this@ProfilesActivity, R.color.onix_gold)); layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) })
            val c = buildProfileCard(add, "إضافة بروفايل")
            c.setOnClickListener(ActivityClickListener(this, 4))
            // Indexed by list.size so it animates in after the last profile card, built-in ones
            // included.
            row.addView(c); animateRowIn(c, list.size)
        }
    }

    fun openEditor(editId: String?) {
        startActivity(Intent(this, MainActivity::class.java).apply {
            // When editId is null no edit_profile_id extra is added; otherwise the id is passed
            // under that key.
            if (editId != null) putExtra("edit_profile_id", editId)
        })
    }

    /** Fills the MAC, key and host info bars. */
    fun updateInfoBars() {
        var host: String? = ""
        // If the URI fails to parse, the exception is swallowed and host keeps its empty default.
        try {
            host = URI("https://media-service.example/api/v1/").host
        } catch (e: Exception) {
        }
        // Falls back to a dash placeholder when no web_code value is stored.
        val wc = (store.target as Preferences).getString("web_code") ?: "——————"
        barMac.text = "الماك: " + store.computeDeviceId()
        barKey.text = "رمز الجهاز (KEY): " + wc
        findViewById<TextView>(R.id.barHost).text = "إدارة القوائم: " + host
    }

    fun buildProfileCard(icon: MaterialCardView, name: String): LinearLayout {
        // Sizes are given in dp and converted with the screen density. At density 2.0 the 14dp
        // margins become 28px, the 8dp top padding becomes 16px and the 110dp label width becomes
        // 220px.
        val dp = resources.displayMetrics.density
        val wrap = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL; gravity = Gravity.CENTER_HORIZONTAL; isFocusable = true; isClickable = true
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                marginStart = (14 * dp).toInt(); marginEnd = (14 * dp).toInt()
            }
        }
        wrap.addView(icon)
        val label = TextView(wrap.context).apply {
            // One line with a capped width, so a long name is cut short rather than widening the
            // card.
            text = name; textSize = 14f; maxLines = 1; gravity = Gravity.CENTER
            setTextColor(CompatUtils.getColor(this@ProfilesActivity, R.color.onix_on_surface))
            setPadding(0, (8 * dp).toInt(), 0, 0)
            maxWidth = (110 * dp).toInt()
        }
        wrap.addView(label)
        // Focus is tracked on the wrapper, not the icon; the listener receives the icon, wrapper,
        // density and label.
        wrap.onFocusChangeListener = FocusHighlightListener(icon, this, dp, wrap, label)
        return wrap
    }

    companion object {
        @JvmField
        val NO_FLAGS = 0

        @JvmStatic
        fun animateRowIn(v: LinearLayout, i: Int) {
            // Cards start invisible and 30 pixels lower, then fade in and slide up over 380 ms.
            // The delay is 80 + i × 70 ms, so index 0 starts at 80 ms and index 3 at 290 ms.
            v.alpha = 0f; v.translationY = 30f
            v.animate()
                .alpha(1f).translationY(0f)
                .setStartDelay(80L + i * 70L)
                .setDuration(380L)
                .start()
        }
    }
}
