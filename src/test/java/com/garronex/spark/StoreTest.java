/*
 * Checks TrackInfoHolder's stored data in isolation under Robolectric. Before each test a fresh
 * holder is built on the application, and its Preferences is reached through the target field so
 * raw or malformed JSON can be planted under the keys the holder reads. The tests then read back
 * profiles, per-profile favourites, VPN entries and the device id. Reopening a second holder on
 * the same application shows that saved values outlive the instance that wrote them.
 */
package com.garronex.spark;

import static org.junit.Assert.*;

import android.app.Application;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.MessageDigest;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import app.core.Preferences;
import app.core.Profile;
import app.core.ProfileEntry;
import app.core.TrackInfoHolder;

/** The store rules the jobs rest on: profiles, favourites per profile, the VPN list, the device id. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    Application app;
    TrackInfoHolder store;
    Preferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        store = new TrackInfoHolder(app);
        // The cast assumes the holder's target is a Preferences; the tests write keys such as
        // profiles_json and vpn_json straight into it to plant stored data.
        prefs = (Preferences) store.target;
    }

    @Test
    public void profilesRoundTripReplaceAndCorruptData() {
        // On a fresh Robolectric application nothing has been saved, so loading gives an empty
        // list rather than null or an error.
        assertTrue(store.loadProfiles().isEmpty());
        store.saveProfiles(Arrays.asList(new Profile(3, "p1", "A", "u", "pw", "http://127.0.0.1:1"),
                new Profile(0, "p2s", "B", "u2", "pw2", "1")));
        // A second holder on the same application reads what the first one wrote, so the data
        // lives in the shared store, not in the holder instance.
        List<Profile> got = new TrackInfoHolder(app).loadProfiles();
        assertEquals(2, got.size());
        Profile p = got.get(0);
        // Constructor arguments map in order to avatar, id, name, user, password and server, as
        // this comparison pins down.
        assertEquals(Arrays.asList(3, "p1", "A", "u", "pw", "http://127.0.0.1:1"),
                Arrays.asList(p.avatar, p.id, p.name, p.user, p.password, p.server));
        // isBuiltIn must answer false for p1 and true for p2s, and both come back from storage, so
        // the distinction survives a reload.
        assertFalse(store.isBuiltIn(p));
        assertTrue(store.isBuiltIn(got.get(1)));
        // A later save replaces the whole list.
        store.saveProfiles(Arrays.asList(new Profile(1, "p1", "A2", "u", "pw", "s")));
        assertEquals("A2", store.loadProfiles().get(0).name);
        // Checking the size too catches a save that merged into the old list: one profile saved
        // must mean one profile read back.
        assertEquals(1, store.loadProfiles().size());
        // Only id is required; a record without one makes the whole list read as empty.
        prefs.putString("profiles_json", "[{\"id\":\"x\"}]");
        // A record carrying only id loads with its missing string fields as empty strings, so
        // server reads as "" rather than null.
        assertEquals("", store.loadProfiles().get(0).server);
        prefs.putString("profiles_json", "[{\"n\":\"no id\"}]");
        assertTrue(store.loadProfiles().isEmpty());
    }

    @Test
    public void favouritesToggleByKindAndActiveProfile() {
        // toggleFavorite returns true when it adds an entry; the entry is keyed by kind and id
        // together, so vod 7 and series 7 are distinct.
        assertTrue(store.toggleFavorite("vod", "7", "Film", null, "mp4"));
        assertTrue(store.isFavorite("vod", "7"));
        assertFalse(store.isFavorite("series", "7"));
        // With no active profile set, favourites are written under the plain favs_json key.
        assertNotNull(prefs.getString("favs_json"));
        // Making p2 active moves reads and writes to favs_json_p2, so the earlier vod favourite is
        // no longer seen.
        store.setActiveProfile("p2");
        assertFalse(store.isFavorite("vod", "7"));
        assertTrue(store.toggleFavorite("live", "7", "Ch", "", ""));
        // loadFavorites gives the JSON array of the active profile; each entry keeps its kind
        // under the short key k.
        assertEquals("live", store.loadFavorites().optJSONObject(0).optString("k"));
        assertNotNull(prefs.getString("favs_json_p2"));
        // A second toggle of the same kind and id removes the entry and returns false.
        assertFalse(store.toggleFavorite("live", "7", "Ch", "", ""));
        assertEquals(0, store.loadFavorites().length());
        // Setting null returns to the default profile, whose favourites the p2 edits left alone.
        store.setActiveProfile(null);
        assertTrue(store.isFavorite("vod", "7"));
    }

    @Test
    public void vpnUpsertRemoveAndActiveClearing() {
        store.saveVpnServer(new ProfileEntry("a", "A", "cfg1", "onix"));
        store.saveVpnServer(new ProfileEntry("b", "B", "cfg2", "local"));
        // Saving an existing id replaces that entry, and the order asserted below shows it moves
        // to the end (b, then a with cfg3) instead of keeping its slot.
        store.saveVpnServer(new ProfileEntry("a", "A", "cfg3", "onix"));
        List<ProfileEntry> all = store.loadVpnServers();
        assertEquals(2, all.size());
        assertEquals("b", all.get(0).id);
        assertEquals("cfg3", all.get(1).config);
        // Marking a as active and the VPN as on lets the two removals below show which deletion
        // clears that state.
        store.setVpnActive("a");
        store.setVpnOn(true);
        // Removing a server that is not the active one leaves both the active id and the on flag
        // unchanged.
        store.removeProfileVpn("b");
        assertEquals("a", store.getVpnActive());
        assertTrue(store.isVpnOn());
        // Removing the active server clears the active id to null and also turns the VPN flag off.
        store.removeProfileVpn("a");
        assertNull(store.getVpnActive());
        assertFalse(store.isVpnOn());
        assertTrue(store.loadVpnServers().isEmpty());
        // An entry stored with only an id loads with its source defaulting to local.
        prefs.putString("vpn_json", "[{\"id\":\"w\"}]");
        assertEquals("local", store.loadVpnServers().get(0).source);
    }

    @Test
    public void deviceIdIsFirstSixDigestBytes() throws Exception {
        // Robolectric's settings store lets the test fix android_id; the expected id is the first
        // six SHA-256 bytes of its UTF-8 form as lowercase colon-separated hex, 17 characters in
        // all.
        Settings.Secure.putString(app.getContentResolver(), "android_id", "abc123");
        byte[] d = MessageDigest.getInstance("SHA-256").digest("abc123".getBytes(StandardCharsets.UTF_8));
        String expected = String.format("%02x:%02x:%02x:%02x:%02x:%02x", d[0], d[1], d[2], d[3], d[4], d[5]);
        assertEquals(expected, store.computeDeviceId());
    }
}
