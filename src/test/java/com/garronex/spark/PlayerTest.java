/*
 * Tests PlayerActivity: the access check before playback, saved resume progress, zapping and
 * number entry, the audio track dialog and subtitle loading. Against the licence server the check
 * refuses, so start() ends once SubscribeActivity has been started. loaded() then loads the
 * queue's media into the activity's Player and marks it ready, so playback features can be tested
 * after the check. PlaybackQueue.items is static shared state that queued() replaces before each
 * launch. Some tests point the service at another address through the media.service.url property
 * and put the previous value back in finally.
 */
package com.garronex.spark;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.ListAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;

import com.garronex.spark.ui.PlayerActivity;
import com.garronex.spark.ui.SubscribeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.core.AccessCheckTaskKt;
import app.core.AccessDenied;
import app.core.SubtitleFile;
import app.core.PlaybackQueue;
import app.core.Player;
import app.core.PlaylistEntry;
import app.core.ResumeEntry;
import app.core.TrackInfoHolder;
import stubs.LicenseServer;
import stubs.PanelServer;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    static String url(String kind, String id) {
        // For example, url("live", "101") gives base + "/live/demo/demo/101.ts"; every kind other
        // than "live" ends in ".mp4".
        return PanelServer.start() + "/" + kind + "/demo/demo/" + id + (kind.equals("live") ? ".ts" : ".mp4");
    }

    /** The intent the live list / series page send: the queue in PlaybackQueue, then from_queue. */
    static Intent queued(List<PlaylistEntry> queue) {
        // The queue is static, so this replaces whatever an earlier launch left; stream_index 0
        // starts at the first entry.
        PlaybackQueue.items = queue;
        return new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra("from_queue", true).putExtra("stream_index", 0);
    }

    /** Starts the player; the refusing licence stand-in ends it on SubscribeActivity. */
    static PlayerActivity start(Intent i, Intent[] next) {
        // Started before the activity is built, so the access check has a server to reach.
        LicenseServer.start();
        PlayerActivity a = Robolectric.buildActivity(PlayerActivity.class, i).setup().get();
        // Polls until the activity starts its next screen; callers that do not need that intent
        // pass a throwaway array.
        TestSupport.await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return a;
    }

    /** Behind the check: the test loads the queue's stand-in media into the activity's player itself. */
    static PlayerActivity loaded(List<PlaylistEntry> queue) {
        PlayerActivity a = start(queued(queue), new Intent[1]);
        // The activity is finishing after the refusal, but its Player is still used here directly.
        Player p = a.getPlayer();
        List<MediaItem> items = new ArrayList<>();
        for (PlaylistEntry e : queue) items.add(MediaItem.fromUri(e.url));
        p.setMediaItems(items);
        p.prepare();
        // The check has left ready false, so it is set by hand before the playback features are
        // tested.
        a.setReady(true);
        // The progress, zapping and audio tests all need a known duration and at least one track
        // group.
        TestSupport.await(() -> p.duration() != C.TIME_UNSET && !p.currentTracks().getGroups().isEmpty());
        return a;
    }

    static List<PlaylistEntry> live(int n) {
        List<PlaylistEntry> out = new ArrayList<>();
        // Ids cycle through 101 to 106: for k = 7 the id is 101 + 7 % 6 = 102 and the title is
        // "ch8", so live(12) has titles ch1 to ch12 with repeating ids.
        for (int k = 0; k < n; k++) out.add(new PlaylistEntry(url("live", "" + (101 + k % 6)), "ch" + (k + 1), "live", "" + (101 + k % 6)));
        return out;
    }

    static void key(PlayerActivity a, int code) {
        // Only a key-down event is sent; no matching key-up follows.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    /** As a new user starts it (movie, episode, live queue): the access check refuses, SubscribeActivity shows why. */
    @Test public void refusedPlaybackOpensSubscribeWithReason() {
        // Four entry points: a queued movie, a direct stream_url with a title, a queued episode
        // and a queued live list of three.
        List<java.util.function.Supplier<Intent>> starts = List.of(
                () -> queued(List.of(new PlaylistEntry(url("movie", "201"), "Movie", "vod", "201"))), // the movie page
                () -> new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class) // the xtream list
                        .putExtra("stream_url", url("movie", "202")).putExtra("title", "Movie"),
                () -> queued(List.of(new PlaylistEntry(url("series", "30111"), "Episode", "episode", "30111"))),
                () -> queued(live(3)));
        for (java.util.function.Supplier<Intent> how : starts) {
            Intent[] next = new Intent[1];
            // Each start must end on SubscribeActivity with the reason, the player finishing and
            // never marked ready.
            PlayerActivity a = start(how.get(), next);
            assertEquals(SubscribeActivity.class.getName(), next[0].getComponent().getClassName());
            assertTrue(next[0].getStringExtra("reason").contains("subscription not active"));
            assertTrue(a.isFinishing());
            assertFalse(a.getReady());
        }
    }

    /** Without a reachable service access stays unverified: toast and finish, nothing is loaded. */
    @Test public void unreachableServiceEndsWithPendingToast() throws Exception {
        String service = LicenseServer.start();
        // Binding to port 0 and then closing gives a free port with nothing listening, so
        // connections to it are refused.
        java.net.ServerSocket closed = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
        closed.close();
        System.setProperty("media.service.url", "http://127.0.0.1:" + closed.getLocalPort() + "/api/v1/");
        try {
            PlayerActivity a = Robolectric.buildActivity(PlayerActivity.class, queued(live(2))).setup().get();
            TestSupport.await(a::isFinishing);
            assertEquals("محتاج اتصال بالنت للتحقق قبل التشغيل", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(a).getNextStartedActivity());
            // No next activity and zero media items: an unverified check loads nothing and does
            // not open SubscribeActivity.
            assertEquals(0, a.getPlayer().getMediaItemCount());
        } finally {
            System.setProperty("media.service.url", service);
        }
    }

    /** A 200 "allow" whose licence is not verified for this device is a refusal: another server named by the setting cannot grant. */
    @Test public void unverifiedAllowIsDenied() throws Exception {
        String service = LicenseServer.start();
        com.sun.net.httpserver.HttpServer s = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), 0), 0);
        // Every path gets the same 200 reply carrying allow true and a license string.
        s.createContext("/", x -> {
            byte[] b = "{\"allow\":true,\"license\":\"a.b.c\"}".getBytes();
            x.sendResponseHeaders(200, b.length);
            x.getResponseBody().write(b);
            x.close();
        });
        s.start();
        System.setProperty("media.service.url", "http://127.0.0.1:" + s.getAddress().getPort() + "/api/v1/");
        try {
            // The check is called directly, without an activity, and must still return
            // AccessDenied.
            assertTrue(AccessCheckTaskKt.AccessCheckTask(new TrackInfoHolder(RuntimeEnvironment.getApplication())) instanceof AccessDenied);
        } finally {
            s.stop(0);
            System.setProperty("media.service.url", service);
        }
    }

    @Test public void saveProgressKeepsResumePastFifteenSecondsAndMarksDoneAtNinetyFivePercent() {
        PlayerActivity a = loaded(List.of(new PlaylistEntry(url("movie", "201"), "Movie", "vod", "201", "c.jpg", "mp4")));
        Player p = a.getPlayer();
        // The tolerance is 100 ms.
        assertEquals(40_000, p.duration(), 100);
        // 10,000 ms is under 15 s, so nothing is stored.
        p.seekTo(10_000);
        a.saveProgress();
        assertTrue(a.getWatch().items().isEmpty());
        // At 20,000 ms the entry keeps the position and the entry's "mp4" extension.
        p.seekTo(20_000);
        a.saveProgress();
        ResumeEntry e = a.getWatch().find("vod", "201");
        assertEquals(20_000, e.positionMs);
        assertEquals("mp4", e.extension);
        // 38,500 / 40,000 is 96.25%, at least 95%, so the resume entry is dropped and "vod:201"
        // joins the done set.
        p.seekTo(38_500);
        a.saveProgress();
        assertNull(a.getWatch().find("vod", "201"));
        assertTrue(a.getWatch().prefs.getStringSet("done", null).contains("vod:201"));
    }

    @Test public void zappingWrapsBothWays() {
        PlayerActivity a = loaded(live(3));
        // From index 0 of three, CHANNEL_DOWN wraps to 2, CHANNEL_UP wraps from 2 back to 0, and
        // MEDIA_NEXT moves forward to 1.
        key(a, KeyEvent.KEYCODE_CHANNEL_DOWN);
        assertEquals(2, a.getPlayer().currentMediaItemIndex());
        key(a, KeyEvent.KEYCODE_CHANNEL_UP);
        assertEquals(0, a.getPlayer().currentMediaItemIndex());
        key(a, KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals(1, a.getPlayer().currentMediaItemIndex());
    }

    @Test public void digitsBuildANumberAndPlayThatChannel() {
        PlayerActivity a = loaded(live(12));
        // Main-row and numpad digits both append to the number buffer, so 1 then 2 gives "12".
        key(a, KeyEvent.KEYCODE_1);
        key(a, KeyEvent.KEYCODE_NUMPAD_2);
        assertEquals("12", a.getGestureIndicator().getText().toString());
        // After 1.7 s the number is taken: channel 12 is index 11, the buffer is cleared and the
        // indicator shows the number and that entry's title.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1700));
        assertEquals(11, a.getPlayer().currentMediaItemIndex());
        assertEquals("", a.getNumBuffer());
        assertEquals("12   ch12", a.getGestureIndicator().getText().toString());
        // 99 is past the 12 entries, so the index stays at 11.
        key(a, KeyEvent.KEYCODE_9);
        key(a, KeyEvent.KEYCODE_9);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1700));
        assertEquals(11, a.getPlayer().currentMediaItemIndex());
    }

    @Test public void audioDialogLabelsTheStereoTrack() {
        PlayerActivity a = loaded(List.of(new PlaylistEntry(url("movie", "202"), "Movie", "movie", "202")));
        // The stereo movie has one audio track, so the dialog has one row whose label ends in a
        // check mark.
        a.showTrackDialog(C.TRACK_TYPE_AUDIO, "الصوت");
        ListAdapter rows = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
        assertEquals(1, rows.getCount());
        assertEquals("صوت 1 · ستيريو  ✓", rows.getItem(0).toString());
    }

    static SubtitleFile subtitle(PlayerActivity a, byte[] bytes) throws Exception {
        // Bytes go to a temp file whose file URI is handed to loadSubtitle; the temp files are not
        // deleted.
        File f = File.createTempFile("sub", ".bin");
        Files.write(f.toPath(), bytes);
        return PlayerActivity.loadSubtitle(a, Uri.fromFile(f));
    }

    static byte[] concat(byte[] head, byte[] body) {
        byte[] out = new byte[head.length + body.length];
        System.arraycopy(head, 0, out, 0, head.length);
        System.arraycopy(body, 0, out, head.length, body.length);
        return out;
    }

    @Test public void loadSubtitleDetectsCharsetAndFormat() throws Exception {
        // The activity only serves as the argument to loadSubtitle; the outcome of its access
        // check does not matter here.
        PlayerActivity a = start(queued(live(1)), new Intent[1]);
        String srt = "1\n00:00:01,000 --> 00:00:02,000\nمرحبا\n";
        // FF FE is the UTF-16LE byte order mark; the result must be the same text re-encoded as
        // UTF-8, without the mark.
        SubtitleFile bom16 = subtitle(a, concat(new byte[]{(byte) 0xFF, (byte) 0xFE}, srt.getBytes("UTF-16LE")));
        assertEquals("application/x-subrip", bom16.mime);
        assertEquals(srt, new String(Files.readAllBytes(bom16.file.toPath()), "UTF-8"));
        // EF BB BF is the UTF-8 byte order mark, which must also be stripped.
        SubtitleFile bom8 = subtitle(a, concat(new byte[]{(byte) 0xEF, (byte) 0xBB, (byte) 0xBF}, srt.getBytes("UTF-8")));
        assertEquals(srt, new String(Files.readAllBytes(bom8.file.toPath()), "UTF-8"));
        // Without any byte order mark, windows-1256 bytes must still decode to the same Arabic
        // text.
        SubtitleFile cp1256 = subtitle(a, srt.getBytes(Charset.forName("windows-1256")));
        assertEquals(srt, new String(Files.readAllBytes(cp1256.file.toPath()), "UTF-8"));
        // Leading blank lines before WEBVTT must still give text/vtt and a .vtt file; the SRT
        // cases give application/x-subrip.
        SubtitleFile vtt = subtitle(a, "\n\nWEBVTT\n\n00:01.000 --> 00:02.000\nhi\n".getBytes("UTF-8"));
        assertEquals("text/vtt", vtt.mime);
        assertTrue(vtt.file.getName().endsWith(".vtt"));
        // An empty file yields null instead of a subtitle.
        assertNull(subtitle(a, new byte[0]));
    }
}
