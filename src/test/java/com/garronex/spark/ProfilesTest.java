/*
 * Tests the profile picker and the login screen. It covers turning a legacy single login into a
 * profile card, card taps, long-press edit and delete, and the limit on the add card. It also
 * covers MainActivity's connect flow against the licence server, input normalisation and the
 * device poll. launch() waits until ProfilesActivity is idle, with progress hidden and busy false,
 * before a test reads its card row. save() writes profiles through TrackInfoHolder before launch,
 * so the activity loads them at start.
 */
package com.garronex.spark;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garronex.spark.ui.LoadingActivity;
import com.garronex.spark.ui.MainActivity;
import com.garronex.spark.ui.ProfilesActivity;
import com.garronex.spark.ui.SubscribeActivity;
import com.garronex.spark.ui.VpnActivity;
import com.puretv.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.core.Preferences;
import app.core.Profile;
import app.core.TrackInfoHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfilesTest {
    Application app;

    @Before public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Started before each test because both activities contact it.
        stubs.LicenseServer.start();
    }

    ProfilesActivity launch() {
        ProfilesActivity a = Robolectric.buildActivity(ProfilesActivity.class).setup().get();
        // Card counts read before loading ends would be incomplete.
        TestSupport.await(() -> a.progress.getVisibility() == View.GONE && !a.busy);
        return a;
    }

    void save(int plain, int builtIn) {
        List<Profile> list = new ArrayList<>();
        for (int i = 0; i < plain; i++) list.add(new Profile(i, "p" + i, "n" + i, "u", "p", "http://127.0.0.1:1"));
        for (int i = 0; i < builtIn; i++) list.add(new Profile(0, "b" + i + "s", "b" + i, "u", "p", "http://127.0.0.1:1"));
        new TrackInfoHolder(app).saveProfiles(list);
    }

    @Test public void legacyLoginBecomesCardAndTapOpensLoading() {
        Preferences prefs = new Preferences(app);
        prefs.putString("xt_user", "demo");
        prefs.putString("xt_pass", "demo");
        String panel = stubs.PanelServer.start();
        prefs.putString("xt_server", " " + panel.substring("http://".length()) + "/ ");
        prefs.putString("favs_json", "[]");
        ProfilesActivity a = launch();
        // The legacy favourites move under the migrated profile's id, p1.
        assertEquals("[]", prefs.getString("favs_json_p1"));
        // The profile card and the add card; the refusal shows in txtError and the card stays.
        assertEquals(2, a.row.getChildCount());
        assertTrue(a.errorText.getText().toString().contains("subscription not active"));
        // Tapping the profile card starts LoadingActivity with the migrated account and makes p1
        // the active profile.
        a.row.getChildAt(0).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(panel, next.getStringExtra("acc_base"));
        assertEquals("demo", next.getStringExtra("acc_user"));
        assertEquals("demo", next.getStringExtra("acc_pass"));
        assertEquals("p1", new TrackInfoHolder(app).getActiveProfile());
        a.findViewById(R.id.btnVpn).performClick();
        assertEquals(VpnActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test public void connectRefusedOpensSubscribeWithReason() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The zero-width space must be removed as the text is set, and the password is given in
        // Arabic-Indic digits.
        m.b.editUser.setText("de\u200Bmo");
        m.b.editPass.setText("\u0661\u0662\u06F3");
        assertEquals("demo", m.b.editUser.getText().toString());
        m.b.btnConnect.performClick();
        Intent[] next = new Intent[1];
        TestSupport.await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(SubscribeActivity.class.getName(), next[0].getComponent().getClassName());
        // After the refusal the button is enabled again and the progress view hidden.
        assertTrue(m.b.btnConnect.isEnabled());
        assertEquals(View.GONE, m.b.progress.getVisibility());
        // txtKey is filled in later, so the test polls for it.
        TestSupport.await(() -> m.b.txtKey.getText().toString().startsWith("مش متاح"));
        SubscribeActivity s = Robolectric.buildActivity(SubscribeActivity.class, next[0]).setup().get();
        String shown = ((TextView) s.findViewById(R.id.txtReason)).getText().toString();
        assertTrue(shown.contains("subscription not active"));
    }

    @Test public void unreachableServiceShowsTheErrorAndRestoresTheButton() throws Exception {
        java.net.ServerSocket closed = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
        closed.close();
        // A closed port makes the connect attempt fail.
        System.setProperty("media.service.url", "http://127.0.0.1:" + closed.getLocalPort() + "/api/v1/");
        try {
            MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
            m.b.btnConnect.performClick();
            TestSupport.await(() -> m.b.txtError.getVisibility() == View.VISIBLE);
            assertTrue(m.b.txtError.getText().toString().startsWith("تعذّر الاتصال"));
            assertTrue(m.b.btnConnect.isEnabled());
            assertEquals(View.GONE, m.b.progress.getVisibility());
        } finally {
            stubs.LicenseServer.start();
        }
    }

    @Test public void devicePollRunsOnlyWhileNoProfileIsSaved() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity m = c.get();
        // With no saved profile, setup schedules the refresh task on the handler.
        assertTrue(m.getHandler().hasCallbacks(m.getRefreshTask()));
        c.pause();
        // A profile is saved while paused, so resume finds one.
        save(1, 0);
        c.resume();
        // Run directly instead of waiting; with a profile now saved it must not post itself again.
        m.getRefreshTask().run();
        assertFalse(m.getHandler().hasCallbacks(m.getRefreshTask()));
    }

    @Test public void normalizeDropsInvisibleMarksAndMapsDigits() {
        assertEquals("ab12", MainActivity.normalize("\u200Fa b\u202A\uFEFF\u0661\u06F2"));
        assertEquals("0123456789", MainActivity.normalize("\u0660\u0661\u0662\u0663\u0664\u06F5\u06F6\u06F7\u06F8\u06F9"));
    }

    @Test public void builtInProfilesDoNotCountTowardTheAddCard() {
        save(5, 1);
        // 5 plain plus 1 built-in makes 6 cards, plus the add card gives 7; only the plain ones
        // count toward the limit of 6.
        assertEquals(7, launch().row.getChildCount());
    }

    @Test public void sixProfilesHideTheAddCard() {
        save(6, 0);
        // Six plain profiles reach the limit, so no add card is shown.
        assertEquals(6, launch().row.getChildCount());
    }

    @Test public void longPressDeleteRemovesTheProfile() {
        save(2, 0);
        ProfilesActivity a = launch();
        a.row.getChildAt(0).performLongClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // Menu item 1 deletes the long-pressed card, p0; p1 and the add card remain, and p1 is
        // then first in storage.
        d.getListView().performItemClick(null, 1, 1);
        TestSupport.await(() -> a.row.getChildCount() == 2);
        assertEquals("p1", ((Profile) new TrackInfoHolder(app).loadProfiles().get(0)).id);
    }

    @Test public void longPressEditOpensTheEditorFilled() {
        save(2, 0);
        launch().row.getChildAt(1).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent edit = shadowOf(app).getNextStartedActivity();
        MainActivity m = Robolectric.buildActivity(MainActivity.class, edit).setup().get();
        assertEquals("n1", m.b.editName.getText().toString());
        assertEquals("p", m.b.editPass.getText().toString());
        // The editor is filled from p1: name "n1", password "p" and avatar 1.
        assertEquals(1, m.getSelectedAvatar());
    }
}
