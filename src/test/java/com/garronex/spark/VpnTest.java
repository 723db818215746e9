package com.garronex.spark;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garronex.spark.ui.HomeActivity;
import com.garronex.spark.ui.ProfilesActivity;
import com.garronex.spark.ui.VpnActivity;
import com.puretv.app.R;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVpnService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import app.core.ProfileEntry;
import app.core.TrackInfoHolder;
import app.core.VpnTunnel;
import stubs.TunnelDevice;
import stubs.VpnConfigServer;

@RunWith(RobolectricTestRunner.class)
public class VpnTest {
    /**
     * Base64 of 32 zero bytes, the length a WireGuard key needs, so it passes the parser's key
     * checks; the bad cases use 31 bytes to fail the length check.
     */
    static final String KEY = Base64.getEncoder().encodeToString(new byte[32]);

    /**
     * Builds a minimal two-section WireGuard text from the body of each section; several bad cases
     * edit the result afterwards to break a single field.
     */
    static String wg(String iface, String peer) {
        return "[Interface]\n" + iface + "\n\n[Peer]\n" + peer + "\n";
    }

    /**
     * A valid Interface body with one IPv4 and one IPv6 address, which is why the good parse below
     * expects two addresses.
     */
    static final String IFACE = "PrivateKey = " + KEY + "\nAddress = 10.66.0.9/32, fd00::9/128\nDNS = 1.1.1.1";
    /**
     * The bad cases remove this port or change it to 70000, above the 65535 limit, and expect the
     * Endpoint message either way.
     */
    static final String PEER = "PublicKey = " + KEY + "\nAllowedIPs = 0.0.0.0/0\nEndpoint = vpn.example:51820";

    @Before
    public void setUp() {
        VpnConfigServer.start();
        // Static tunnel state survives between tests in the same JVM, so the fake device is taken
        // down and the connected flag cleared before each test.
        TunnelDevice.down();
        ShadowVpnService.setPrepareResult(null); // VPN consent given
        VpnTunnel.connected = false;
    }

    static List<String> texts(ViewGroup g) {
        List<String> out = new ArrayList<>();
        // Every row in these containers is assumed to be a TextView; a row of any other type would
        // throw ClassCastException here.
        for (int i = 0; i < g.getChildCount(); i++) out.add(((TextView) g.getChildAt(i)).getText().toString());
        return out;
    }

    static ProfileEntry find(TrackInfoHolder store, String id) {
        // Returns null when no stored entry has the id, which lets tests wait for an entry to
        // appear or vanish.
        for (ProfileEntry e : store.loadVpnServers()) if (e.id.equals(id)) return e;
        return null;
    }

    /** The activity the screen's button / row starts, built from the intent it sent. */
    static VpnActivity opened(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivityForResult().intent; // (any start is logged in both queues)
        // Drains the same start from the plain queue, so a later getNextStartedActivity in the
        // test does not see it again.
        shadowOf(from).getNextStartedActivity();
        assertEquals(VpnActivity.class.getName(), i.getComponent().getClassName());
        // Building from the very intent that was sent keeps any extras the caller put on it.
        return Robolectric.buildActivity(VpnActivity.class, i).setup().get();
    }

    /** Opened from the profile screen: the service's servers are listed; picking one stores, activates and brings it up; the toggle takes it down. */
    @Test
    public void pickServerThenToggleOff() {
        stubs.LicenseServer.start();
        ProfilesActivity p = Robolectric.buildActivity(ProfilesActivity.class).setup().get();
        p.findViewById(R.id.btnVpn).performClick();
        VpnActivity a = opened(p);
        // Waiting on the row count lets the background load land before the rows are read.
        TestSupport.await(() -> a.serversContainer.getChildCount() == 3);
        List<String> rows = texts(a.serversContainer);
        assertTrue(rows.get(0), rows.get(0).contains("ألمانيا - فرانكفورت") && rows.get(0).contains("DE"));
        assertTrue(rows.get(2).contains("الولايات المتحدة - نيويورك"));
        assertTrue(texts(a.profilesContainer).toString().contains("ملف الويب - أوروبا"));

        ShadowVpnService.setPrepareResult(new Intent()); // consent not given yet: the system's consent screen opens
        // Tapping the second server row, nl1, stores it as active before consent is given, which
        // is why the next asserts see it active while the tunnel is still down.
        a.serversContainer.getChildAt(1).performClick();
        ShadowActivity sa = shadowOf(a);
        TestSupport.await(() -> sa.peekNextStartedActivityForResult() != null);
        assertEquals("nl1", a.store.getVpnActive());
        assertFalse(TunnelDevice.isUp());
        ShadowVpnService.setPrepareResult(null);
        // Answering the consent request with RESULT_OK, with consent now granted, lets the
        // activity go on to bring the tunnel up.
        sa.receiveResult(sa.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        TestSupport.await(() -> a.store.isVpnOn());
        // A server picked from the list is stored with source onix.
        assertEquals("onix", find(a.store, "nl1").source);
        assertTrue(TunnelDevice.isUp() && VpnTunnel.connected);
        assertTrue(a.statusView.getText().toString().contains("هولندا - أمستردام"));

        // With the tunnel up, the toggle takes it down; also waiting on connecting avoids reading
        // the button mid-transition.
        a.toggleButton.performClick();
        TestSupport.await(() -> !TunnelDevice.isUp() && !a.connecting);
        assertFalse(a.store.isVpnOn());
        assertEquals("تشغيل الـ VPN", a.toggleButton.getText().toString());
    }

    @Test
    public void parseConfigAcceptsWireGuardAndNamesTheFault() {
        Application ctx = RuntimeEnvironment.getApplication();
        // A leading comment line is accepted, and a bracketed IPv6 endpoint is kept as written
        // along with its port.
        VpnTunnel.Config ok = VpnTunnel.parseConfig(ctx, "# mine\n" + wg(IFACE, PEER.replace("vpn.example", "[fd00::1]")));
        // lastError is passed as the assertion message, so a failed parse shows its reason.
        assertNotNull(VpnTunnel.lastError, ok);
        assertEquals(2, ok.getAddresses().size());
        assertEquals("[fd00::1]:51820", ok.getPeers().get(0).getEndpoint());

        String shortKey = Base64.getEncoder().encodeToString(new byte[31]);
        // Each case pairs a config with text its error must contain: empty input names
        // [Interface], a missing or malformed value names its field, a missing [Peer] section
        // names it, and an unknown section header is quoted back.
        String[][] bad = {
                {"", "[Interface]"},
                {wg("Address = 10.0.0.2/32", PEER), "PrivateKey"},
                {wg(IFACE.replace(KEY, shortKey), PEER), "PrivateKey"},
                {wg(IFACE.replace(KEY, "not*base64"), PEER), "PrivateKey"},
                {wg("PrivateKey = " + KEY, PEER), "Address"},
                {wg(IFACE.replace("10.66.0.9/32", "10.66.0.300/32"), PEER), "Address"},
                {"[Interface]\n" + IFACE, "[Peer]"},
                {wg(IFACE, PEER.replace("PublicKey = " + KEY, "PublicKey = " + shortKey)), "PublicKey"},
                {wg(IFACE, PEER.replace("AllowedIPs = 0.0.0.0/0", "")), "AllowedIPs"},
                {wg(IFACE, PEER.replace(":51820", "")), "Endpoint"},
                {wg(IFACE, PEER.replace(":51820", ":70000")), "Endpoint"},
                {wg(IFACE, PEER).replace("[Peer]", "[Pear]"), "[Pear]"},
        };
        for (String[] c : bad) {
            // Each bad config must give null and leave a message in the static lastError that
            // names the fault.
            assertNull(c[1], VpnTunnel.parseConfig(ctx, c[0]));
            assertTrue(c[1] + " <- " + VpnTunnel.lastError, VpnTunnel.lastError.contains(c[1]));
        }
    }

    /** syncServers replaces the web profiles, clears a vanished active one and drops servers no longer listed. */
    @Test
    public void syncReplacesWebProfilesAndDropsStaleServers() {
        TrackInfoHolder store = new TrackInfoHolder(RuntimeEnvironment.getApplication());
        ArrayList<ProfileEntry> stored = new ArrayList<>();
        // One entry per case: a web profile the sync should replace, a local one to keep, an onix
        // server no longer listed and one still listed.
        stored.add(new ProfileEntry("old", "old web", wg(IFACE, PEER), "web"));
        stored.add(new ProfileEntry("mine", "mine", wg(IFACE, PEER), "local"));
        stored.add(new ProfileEntry("gone1", "gone", wg(IFACE, PEER), "onix"));
        stored.add(new ProfileEntry("de1", "de", wg(IFACE, PEER), "onix"));
        store.saveVpnServers(stored);
        // The active entry is the web profile about to be replaced, so the sync must clear it and
        // switch the VPN off.
        store.setVpnActive("old");
        store.setVpnOn(true);

        VpnActivity a = Robolectric.buildActivity(VpnActivity.class).setup().get();
        // web1 appearing in the store marks the end of the background sync.
        TestSupport.await(() -> find(a.store, "web1") != null);
        List<String> ids = new ArrayList<>();
        for (ProfileEntry e : a.store.loadVpnServers()) ids.add(e.id);
        // Kept entries keep their order and the fresh web profiles follow them; old and gone1 are
        // dropped.
        assertEquals(Arrays.asList("mine", "de1", "web1", "web2"), ids);
        assertNull(a.store.getVpnActive());
        assertFalse(a.store.isVpnOn());
        // Three server rows are shown although only de1 of them was stored, so the rows follow the
        // service's list.
        assertEquals(3, a.serversContainer.getChildCount());
    }

    /** "Add from file" adds the picked file under its name; "paste" adds the clipboard's config; a bad one is refused. */
    @Test
    public void importFileAndPaste() throws Exception {
        VpnActivity a = Robolectric.buildActivity(VpnActivity.class).setup().get();
        TestSupport.await(() -> find(a.store, "web1") != null);
        // The import buttons are found by position among the toggle button's siblings: index 1
        // adds from a file and index 2 pastes.
        ViewGroup buttons = (ViewGroup) a.toggleButton.getParent();
        // The file name home.conf is what should give the imported profile the name home.
        java.io.File f = new java.io.File(a.getCacheDir(), "home.conf");
        java.nio.file.Files.write(f.toPath(), wg(IFACE, PEER).getBytes("UTF-8"));
        buttons.getChildAt(1).performClick();
        ShadowActivity sa = shadowOf(a);
        Intent pick = sa.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        // The test answers the document picker itself, returning a file URI as the picked
        // document.
        sa.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(f)));
        assertTrue(texts(a.profilesContainer).toString().contains("home"));

        Thread.sleep(2); // addProfile's id is the time in ms
        android.content.ClipboardManager cm = a.getSystemService(android.content.ClipboardManager.class);
        cm.setPrimaryClip(android.content.ClipData.newPlainText("wg", wg(IFACE, PEER)));
        buttons.getChildAt(2).performClick();
        // This config lacks PrivateKey, so it must be refused with a toast naming the field and
        // not be stored.
        cm.setPrimaryClip(android.content.ClipData.newPlainText("wg", "[Interface]\nAddress = 10.0.0.2/32"));
        buttons.getChildAt(2).performClick();
        assertEquals(4, a.store.loadVpnServers().size()); // web1, web2, home, VPN (the bad paste is not added)
        // A pasted config has no file name, so it is stored under the name VPN at the end of the
        // list.
        assertEquals("VPN", a.store.loadVpnServers().get(3).name);
        assertEquals("PrivateKey ناقص", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** Opened from Home's settings: a long press on the running server's row deletes its profile, tunnel down first
     *  and the VPN off; a long press on a profile row deletes that profile. */
    @Test
    public void longPressDeletesServerProfileThenOwnProfile() {
        HomeActivity h = Robolectric.buildActivity(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("acc_base", stubs.PanelServer.start()).putExtra("acc_user", "demo").putExtra("acc_pass", "demo")).setup().get();
        h.findViewById(R.id.railSettings).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        VpnActivity a = opened(h);
        TestSupport.await(() -> find(a.store, "web1") != null);
        // addProfile is called directly rather than through an import button; the new entry lands
        // third, after web1 and web2.
        a.addProfile("mine", wg(IFACE, PEER));
        ProfileEntry mine = a.store.loadVpnServers().get(2);
        // Taps the first server row, de1, and consent was already granted in setUp, so the
        // connection goes through.
        a.serversContainer.getChildAt(0).performClick();
        TestSupport.await(() -> VpnTunnel.connected && !a.connecting);
        assertEquals("de1", a.store.getVpnActive());

        // A long press on the active server's row must take the tunnel down, switch the VPN off
        // and clear the active id, besides deleting the entry.
        a.serversContainer.getChildAt(0).performLongClick();
        TestSupport.await(() -> find(a.store, "de1") == null);
        assertFalse(TunnelDevice.isUp() || VpnTunnel.connected || a.store.isVpnOn());
        assertNull(a.store.getVpnActive());
        // The profile row is found by its text, since its position depends on how many web
        // profiles the sync added.
        for (int i = 0; i < a.profilesContainer.getChildCount(); i++)
            if (((TextView) a.profilesContainer.getChildAt(i)).getText().toString().contains("mine"))
                a.profilesContainer.getChildAt(i).performLongClick();
        TestSupport.await(() -> find(a.store, mine.id) == null);
    }
}
