/*
 * Builds a VPN settings screen entirely in code: a status line, a toggle button, two import
 * buttons, a list of curated servers read from stored JSON, and a list of the user's own profiles.
 * Preferences holds the profiles, the selected id and the on/off flag, and refreshViews re-reads
 * all of it and rebuilds both lists, so it should run after any change to them. Selecting a server
 * or starting the VPN asks the system for VPN consent before launching background work. A
 * background server sync is launched once, at creation.
 */
package com.garronex.spark.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.VpnService;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.puretv.app.R;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import androidx.appcompat.app.ActionBar;
import app.core.ActionClickListener;
import app.core.ActionBarHost;
import app.core.ClickHandler;
import app.core.CoroutineBuilders;
import app.core.EmptyItems;
import app.core.Action;
import app.core.ItemSelectAction;
import app.core.ChannelRepo;
import app.core.KeyValueStore;
import app.core.Preferences;
import app.core.ProfileEntry;
import app.core.ProfileLongClickAction;
import app.core.ResultContract;
import app.core.ResultLauncher;
import app.core.ServerConfig;
import app.core.ServerSyncContinuation;
import app.core.StringUtils;
import app.core.ThemeColors;
import app.core.TrackInfoHolder;
import app.core.VpnResultHandler;
import app.core.VpnStartContinuation;
import app.core.VpnStarter;
import app.core.VpnTunnel;

import org.json.JSONArray;
import org.json.JSONObject;

public final class VpnActivity extends ActionBarHost {

    /**
     * Created in onCreate and read by every other method, so none of them may run before onCreate.
     */
    public TrackInfoHolder store;
    public TextView statusView;
    public TextView toggleButton;
    public LinearLayout profilesContainer; // user's VPN profiles list
    public LinearLayout serversContainer;  // curated server list
    /**
     * Set to true just before background prepare or connect work is launched; nothing in this
     * class sets it back to false.
     */
    public boolean connecting;

    /**
     * Created once at construction; selectServer and startVpn hand the system's VPN consent Intent
     * to this launcher.
     */
    public final ResultLauncher vpnPermissionLauncher =
            registerResult(new VpnResultHandler(this, 0), new ResultContract(2));
    public final ResultLauncher importLauncher =
            registerResult(new VpnResultHandler(this, 1), new ResultContract(0));

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar ab = getSupportActionBar();
        if (ab != null) ab.setDisplayHomeAsUpEnabled(true);

        store = new TrackInfoHolder(this);

        // 28 dp converted to pixels with the screen density and truncated by the cast, e.g.
        // density 2.0 gives 56 px on every side.
        int pad = (int) (28 * getDensity());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Right-to-left direction so the Arabic labels and the button row start from the right
        // edge.
        root.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        root.setPadding(pad, pad, pad, pad);

        root.addView(createTextView("VPN", 26, R.color.onix_on_surface, true));
        TextView sub = createTextView("الـ VPN بيستخدم لتحميل القوائم بس، "
                + "والفيديو بيشتغل من النت العادي بنفس سرعته.",
                14, R.color.onix_muted, false);
        sub.setPadding(0, (int) (4 * getDensity()), 0, (int) (14 * getDensity()));
        root.addView(sub);

        // Starts empty; refreshViews at the end of onCreate fills it in.
        statusView = createTextView("", 15, R.color.onix_gold, true);
        root.addView(statusView);

        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setPadding(0, (int) (14 * getDensity()), 0, (int) (14 * getDensity()));
        // Kept in a field because refreshViews relabels it; each of the three buttons gets a
        // ClickHandler with its own index.
        toggleButton = createButton("تشغيل الـ VPN", true, new ClickHandler(this, 0));
        row.addView(toggleButton);
        row.addView(createButton("إضافة من ملف", false, new ClickHandler(this, 1)));
        row.addView(createButton("لصق الإعدادات", false, new ClickHandler(this, 2)));
        root.addView(row);

        // Brand word from resources, spliced into the servers heading and into the closing note.
        String brand = getString(R.string.brand_word);

        // ── Curated servers
        root.addView(createTextView("سيرفرات " + brand, 17, R.color.onix_on_surface, true));
        root.addView(createTextView("سيرفرات تبعنا — قوايم الدخول بتشتغل عليها.",
                13, R.color.onix_muted, false));
        // Only the empty container is built here; refreshViews clears and refills it every time.
        serversContainer = new LinearLayout(this);
        serversContainer.setOrientation(LinearLayout.VERTICAL);
        serversContainer.setPadding(0, (int) (8 * getDensity()), 0, (int) (14 * getDensity()));
        root.addView(serversContainer);

        // ── Profiles
        root.addView(createTextView("ملفات الـ VPN بتاعتك",
                17, R.color.onix_on_surface, true));
        profilesContainer = new LinearLayout(this);
        profilesContainer.setOrientation(LinearLayout.VERTICAL);
        profilesContainer.setPadding(0, (int) (8 * getDensity()), 0, 0);
        root.addView(profilesContainer);

        // The parsed host is not used.
        try { new URI("https://service.example/api/v1/").getHost(); }
        catch (Exception ignored) { }

        TextView note = createTextView(
                "تقدر تضيف ملف WireGuard من \"إضافة من ملف\" أو \"لصق الإعدادات\".\n"
                        + "قوايم الدخول مش بتشتغل على الـ VPN بتاعك (بتشتغل على سيرفرات "
                        + brand + ").",
                13, R.color.onix_muted, false);
        note.setPadding(0, (int) (16 * getDensity()), 0, 0);
        root.addView(note);

        // The whole column sits in a ScrollView so long server and profile lists can scroll.
        ScrollView scroll = new ScrollView(this);
        scroll.setBackgroundColor(ThemeColors.background(this));
        scroll.addView(root);
        setContentView(scroll);
        // Must come after every view field is assigned, because refreshViews writes to statusView,
        // toggleButton and both containers.
        refreshViews();

        // The sync is launched after the first render, so the lists first show whatever is already
        // stored.
        CoroutineBuilders.launch(ChannelRepo.lifecycleScope(this), null,
                (scope, c) -> ServerSyncContinuation.syncServers(this, c), 3);
    }

    /**
     * A server that already has a stored profile with the same id is selected and started at once;
     * otherwise connecting is set, a preparing message is shown, and a VpnStarter job prepares it
     * in the background.
     */
    public final void selectServer(ServerConfig s) {
        // Fast path: a profile for this server already exists →
        // make it active and connect.
        for (ProfileEntry e : store.loadVpnServers())
            if (Objects.equals(e.id, s.id)) {
                // Selection is stored before the consent check, so once consent returns the
                // selected id already points at this server.
                store.setVpnActive(s.id);
                Intent perm = VpnService.prepare(getApplicationContext());
                // A non-null Intent means VPN consent is not yet granted; the consent screen is
                // shown and the VPN is not started on this path.
                if (perm != null) { vpnPermissionLauncher.launch(perm); return; }
                startVpn();
                return;
            }
        // Otherwise prepare the server in the background.
        connecting = true;
        setStatus("بيجهّز السيرفر…");
        CoroutineBuilders.launch(ChannelRepo.lifecycleScope(this), null, (scope, c) -> new VpnStarter(this, s).invoke(c), 3);
    }

    /** Validates a WireGuard config and stores it as a new local profile. */
    public final void addProfile(String name, String config) {
        // parseConfig returns null for an invalid config and leaves the reason in
        // VpnTunnel.lastError, read straight after; with no reason set, a generic message is
        // shown.
        if (VpnTunnel.parseConfig(this, config) == null) {
            String error = VpnTunnel.lastError;
            showToast(error == null ? "ملف الـ VPN مش صحيح" : error);
            return;
        }
        // Id is "v" plus the current time in base 36, e.g. 1000 ms gives "vrs"; two profiles added
        // in the same millisecond would share an id.
        String id = "v" + Long.toString(System.currentTimeMillis(), 36);
        if (StringUtils.isBlank(name)) name = "VPN";
        ProfileEntry entry = new ProfileEntry(id, name, config, "local");
        store.saveVpnServer(entry);
        // Only the first profile added while nothing is selected becomes active; later additions
        // leave the selection alone.
        if (store.getVpnActive() == null) store.setVpnActive(id);
        showToast("اتضاف «" + name + "»");
        refreshViews();
    }

    /**
     * Starts the currently selected profile; with no stored profile matching the selected id it
     * returns without any message.
     */
    public final void startVpn() {
        ProfileEntry active = null;
        for (ProfileEntry e : store.loadVpnServers())
            if (Objects.equals(e.id, store.getVpnActive())) { active = e; break; }
        ProfileEntry e = active;
        if (e == null) return;
        Intent perm = VpnService.prepare(getApplicationContext());
        // Same consent check as in selectServer; without consent no background work starts here.
        if (perm != null) { vpnPermissionLauncher.launch(perm); return; }
        connecting = true;
        setStatus("بيوصل…");
        // The found profile is passed to the background job, which does the actual connecting.
        CoroutineBuilders.launch(ChannelRepo.lifecycleScope(this), null, (scope, c) -> VpnStartContinuation.startVpnFor(this, e, c), 3);
    }

    public final void setStatus(String s) { statusView.setText(s); }

    public final void showToast(String msg) { Toast.makeText(this, msg, Toast.LENGTH_LONG).show(); }
    public final float getDensity() { return getResources().getDisplayMetrics().density; }

    /**
     * The size goes through setTextSize(float), so it is in sp; bold keeps the view's current
     * typeface family.
     */
    public final TextView createTextView(String text, float size, int colorRes, boolean bold) {
        TextView tv = new TextView(this); tv.setText(text); tv.setTextSize(size);
        tv.setTextColor(getColor(colorRes));
        if (bold) tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
        return tv;
    }

    public final TextView createButton(String label, boolean primary, final Action action) {
        TextView btn = new TextView(this); btn.setText(label); btn.setTextSize(15);
        btn.setGravity(Gravity.CENTER);
        btn.setFocusable(true); btn.setClickable(true);
        btn.setBackgroundResource(primary ? R.drawable.btn_play_bg : R.drawable.btn_ghost_bg);
        btn.setTextColor(getColor(primary ? R.color.onix_on_gold : R.color.onix_on_surface));
        // 18 dp sideways and 10 dp vertical padding, e.g. density 3.0 gives 54 px and 30 px.
        int hPad = (int) (18 * getDensity()), vPad = (int) (10 * getDensity());
        btn.setPadding(hPad, vPad, hPad, vPad);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMarginEnd((int) (10 * getDensity())); btn.setLayoutParams(lp);
        // Every button's click goes through ActionClickListener, which wraps the given action.
        btn.setOnClickListener(new ActionClickListener(this, 8, action));
        return btn;
    }

    /**
     * Rebuilds status text, toggle label and both lists from the tunnel flag and Preferences; it
     * removes all old rows first, so it can be called any number of times.
     */
    public final void refreshViews() {
        // Static flag read once, so the status and the toggle label agree within one refresh.
        boolean up = VpnTunnel.connected;
        ProfileEntry active = null;
        for (ProfileEntry e : store.loadVpnServers())
            if (Objects.equals(e.id, store.getVpnActive())) { active = e; break; }
        String line;
        // Three cases: tunnel up with a selected profile shows it as connected; switched on but
        // not up shows it as pending; anything else, including up with no matching profile, shows
        // the off text.
        if (up && active != null) line = "متصل: " + active.name;
        else if (store.isVpnOn() && active != null) line = "مفعّل (هيتصل أول ما تفتح قائمة): " + active.name;
        else line = "مقفول";
        setStatus(line);
        // The label shows the stop text whenever the tunnel is up or the on flag is set, even if
        // the status line says off.
        toggleButton.setText(up ? "إيقاف الـ VPN"
                : (store.isVpnOn() ? "إيقاف الـ VPN" : "تشغيل الـ VPN"));
        // Curated server list — tap to use.
        serversContainer.removeAllViews();
        List<ServerConfig> servers;
        try {
            // Servers come from the raw "vpn_servers" key as a JSON array of objects; a missing
            // key is read as "[]", missing fields become "" through optString, and any parse or
            // cast failure yields the empty list.
            KeyValueStore storage = (KeyValueStore) store.target;
            String json = storage.getString("vpn_servers");
            JSONArray array = new JSONArray(json == null ? "[]" : json);
            servers = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                servers.add(new ServerConfig(item.optString("id"), item.optString("name"),
                        item.optString("country")));
            }
        } catch (Exception ignored) { servers = EmptyItems.INSTANCE; }
        if (!servers.isEmpty()) {
            for (final ServerConfig s : servers) {
                // s.id comes from optString and is never null, so equals can be called on it
                // directly.
                boolean sel = s.id.equals(store.getVpnActive());
                TextView b = createButton((sel ? "● " : "○ ") + s.name
                                + (StringUtils.isBlank(s.country) ? "" : "  •  " + s.country),
                        false, new ItemSelectAction(this, 1, s));
                b.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.bottomMargin = (int) (8 * getDensity()); b.setLayoutParams(lp);
                // The selected row is marked both by the filled bullet and by the accent text
                // colour.
                if (sel) b.setTextColor(ThemeColors.accent(this));
                b.setOnLongClickListener(new ProfileLongClickAction(this, 2, s));
                serversContainer.addView(b);
            }
        } else {
            serversContainer.addView(createTextView("مفيش سيرفرات متاحة دلوقتي.",
                    14, R.color.onix_muted, false));
        }

        // User profiles — entries with source "onix" are not listed here.
        profilesContainer.removeAllViews();
        // Profiles are loaded again here, separately from the lookup at the top of this method.
        List<ProfileEntry> all = store.loadVpnServers();
        List<ProfileEntry> own = new ArrayList<>();
        for (ProfileEntry e : all) if (!e.source.equals("onix")) own.add(e);
        if (own.isEmpty()) profilesContainer.addView(createTextView(
                "مفيش ملفات لسه — ضيف ملف WireGuard.", 14, R.color.onix_muted, false));
        for (final ProfileEntry p : own) {
            boolean sel = Objects.equals(p.id, store.getVpnActive());
            // Profiles whose source is "web" get an extra suffix after the name; "local" ones, as
            // created by addProfile, show the bare name.
            TextView b = createButton((sel ? "● " : "○ ") + p.name + (p.source.equals("web") ? "   (من الموقع)" : ""),
                    false, new ItemSelectAction(this, 2, p));
            b.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.bottomMargin = (int) (8 * getDensity()); b.setLayoutParams(lp);
            if (sel) b.setTextColor(ThemeColors.accent(this));
            b.setOnLongClickListener(new ProfileLongClickAction(this, 3, p));
            profilesContainer.addView(b);
        }
    }
}
