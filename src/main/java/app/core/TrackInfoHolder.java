/*
 * Wraps one object per instance and gives it a behaviour chosen by the kind set in the
 * constructor. Every method casts target to the type its role expects, so calling a method meant
 * for another kind fails with a ClassCastException. The roles shown here include building
 * localised track labels from Resources, forwarding audio renderer callbacks to that renderer's
 * event handler, building and reading ContentInfo, and storing profiles, VPN entries, favourites
 * and flags as JSON strings in a Preferences store. They also include writing protobuf fields
 * through a ProtoOutput, routing menu and popup callbacks, and creating codec adapters. The stored
 * lists are read whole, changed in memory and written back whole, with no merging.
 */
package app.core;

import android.content.ClipData;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.ActionMenuView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.RendererCapabilities;

import com.puretv.app.R;

import com.garronex.spark.ui.CatalogActivity;

import kotlin.collections.CollectionsKt;

import java.util.Objects;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

// Multi-purpose holder: the role is chosen by kind, and target is the object wrapped for that role.
public class TrackInfoHolder implements MenuCallback, MenuModeListener, AudioSinkListener, EmojiLoader, MenuHoverListener,
        ContentBuilder, ContentSource, CueTimeline, InsetsListener, StateListener, ReleaseListener, CodecAdapterFactory,
        ResetListener, PendingTaskListener {
    public static final Object lock = new Object();
    /**
     * Chosen once by each constructor. toString reads it, and only kind 20 gets a custom string.
     */
    public final int kind;
    /**
     * The object the active role works on. Its runtime type depends on kind: Resources for labels,
     * Preferences for the stored JSON data, a ContentInfo.Builder for kind 19, a ContentInfo for
     * kind 20, and a ProtoOutput for kind 16.
     */
    public final Object target;
    /**
     * Created once and shared by every instance. The int constructor uses it as the second
     * message-info source whenever its reflective lookup throws.
     */
    public static final BasicInfoSource defaultPool = new BasicInfoSource(1);

    /**
     * The caller supplies both the role and its object, and nothing here checks that target
     * matches the type the kind's methods later cast it to.
     */
    public TrackInfoHolder(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /** Kind 14: CatalogActivity's search box. The text becomes its query and the grid is filtered. */
    @Override
    public boolean onQueryTextChange(final String text) {
        final CatalogActivity activity = (CatalogActivity) this.target;
        // Expanding the view (open_search) reports "" again: no filtering (and no empty text) while the grid loads.
        if (activity.getQuery().equals(text)) return true;
        activity.setQuery(text == null ? "" : text);
        CatalogActivity.applyFilter(activity);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(final String text) {
        return this.onQueryTextChange(text);
    }

    /**
     * Builds platform AudioAttributes with content type 0, flags 0 and usage 1. The capture-policy
     * step runs only on API 29 and up, and spatialization only on API 32 and up.
     */
    public TrackInfoHolder(AudioAttributesSpec factory) {
        this.kind = 6;
        final AudioAttributes.Builder builder = new AudioAttributes.Builder();
        // Throws NullPointerException when factory is null. None of its fields are read.
        factory.getClass();
        final AudioAttributes.Builder toAudioAttributesV21 = builder.setContentType(0).setFlags(0).setUsage(1);
        final int sdkInt = Util.SDK_INT;
        if (sdkInt >= 29) {
            AudioApi29.applyCapturePolicy(toAudioAttributesV21);
        }
        if (sdkInt >= 32) {
            AudioApi32.applySpatialization(toAudioAttributesV21);
        }
        // The built AudioAttributes becomes target. The builder itself is not kept.
        target = toAudioAttributesV21.build();
    }

    /**
     * Holds a ContentInfo.Builder for the clip. setLinkUri, setExtras and setFlags change it, and
     * build turns it into a kind 20 holder.
     */
    public TrackInfoHolder(ClipData clipData, int flags) {
        this.kind = 19;
        target = ContentInfoApi.newBuilder(clipData, flags);
    }

    /**
     * Wraps a finished ContentInfo, which getContentInfo, getClip, getSource, getFlags and
     * toString read. A null argument fails at once through getClass.
     */
    public TrackInfoHolder(ContentInfo content) {
        this.kind = 20;
        content.getClass();
        target = (ContentInfo) content;
    }

    /**
     * The Preferences built here backs the profile, VPN, favourite and flag methods, and
     * computeDeviceId reads the context stored inside it.
     */
    public TrackInfoHolder(ContextWrapper app) {
        this.kind = 27;
        final Preferences prefs2 = new Preferences(app);
        AppUtils.checkNotNullParameter(app, "context");
        target = prefs2;
    }

    public TrackInfoHolder(Context context) {
        this.kind = 28;
        // Keeps the application context rather than the one passed in.
        target = context.getApplicationContext();
    }

    /**
     * Links the two both ways. The output's writer field is pointed back at this holder, so
     * writeMessage and writeMessageWithSize hand this same instance to the schema for nested
     * fields.
     */
    public TrackInfoHolder(ProtoOutput codedOutputStream) {
        this.kind = 16;
        ProtoSupport.checkNotNull(codedOutputStream, "output");
        this.target = codedOutputStream;
        codedOutputStream.writer = this;
    }

    public TrackInfoHolder(EditText editText) {
        this.kind = 29;
        target = new Preferences(editText, 18);
    }

    /**
     * Source of every string used by buildRoleLabel, buildLanguageLabel, buildTrackName and
     * joinNonEmpty. A null argument fails at once.
     */
    public TrackInfoHolder(Resources resources) {
        this.kind = 26;
        resources.getClass();
        this.target = resources;
    }

    /**
     * Requires a non-null keysetName. The preferences opened are the file named by prefFileName
     * when it is set, and the default shared preferences otherwise. Only db.manager is kept, and
     * getKeysetHandle reads it.
     */
    public TrackInfoHolder(KeysetConfig db) {
        this.kind = 0;
        Object obj = db.context;
        String str = (String) db.keysetName;
        String str2 = (String) db.prefFileName;
        if (str == null) {
            throw new IllegalArgumentException("keysetName cannot be null");
        }
        // db.context must hold a Context, or this cast throws.
        final Context applicationContext = ((Context) obj).getApplicationContext();
        // The editors are opened but not used further.
        if (str2 == null) {
            PreferenceManager.getDefaultSharedPreferences(applicationContext).edit();
        } else {
            applicationContext.getSharedPreferences(str2, 0).edit();
        }
        // The cast requires db.manager to be a KeysetManager.
        this.target = (KeysetManager) db.manager;
    }

    /**
     * Creates the object for the requested kind itself. Kinds 2, 8, 10 and 18 get dedicated
     * objects, and every other value gets a composite message-info source. Each branch returns
     * right after assigning, because target is final and must be set exactly once.
     */
    public TrackInfoHolder(int i) {
        this.kind = i;
        switch (i) {
            case 2:
                // On API 26 and newer the API 26 node provider is used, otherwise the base one.
                // Either way the provider receives this instance before the constructor finishes.
                if (Build.VERSION.SDK_INT >= 26) {
                    this.target = new NodeProviderApi26(this);
                    return;
                } else {
                    this.target = new NodeProviderBase(this);
                    return;
                }
            case 8:
                // This empty list is what getCues later returns for any non-negative time.
                this.target = new CopyOnWriteArrayList();
                return;
            case 10:
                this.target = new ObjectPool(8);
                return;
            case 18:
                AppUtils.checkNotNullParameter(TimeUnit.MINUTES, "timeUnit");
                // The cache is timed by the system clock. The TimeUnit.MINUTES value above is not
                // passed to it.
                final ExpiringCache target7 = new ExpiringCache(Clock.SYSTEM);
                this.target = target7;
                return;
            default:
                MessageInfoSource descriptorMessageInfoFactory;
                try {
                    // Looks the factory up by name so that no direct reference to the class is
                    // needed. Any failure, such as a missing class, a missing method or an
                    // invocation error, falls back to defaultPool.
                    descriptorMessageInfoFactory = (MessageInfoSource) Class.forName("com.google.crypto.tink.shaded.protobuf.DescriptorMessageInfoFactory").getDeclaredMethod("getInstance", new Class[0]).invoke(null, new Object[0]);
                } catch (final Exception e2) {
                    descriptorMessageInfoFactory = TrackInfoHolder.defaultPool;
                }
                final CompositeInfoSource composite = new CompositeInfoSource();
                // The array puts BasicInfoSource.DEFAULT first and the descriptor-based or
                // fallback source second.
                composite.sources = new MessageInfoSource[]{BasicInfoSource.DEFAULT, descriptorMessageInfoFactory};
                // Touches the shared charset so its holder is initialised.
                final Charset charset = ProtoSupport.UTF_8;
                this.target = composite;
                return;
        }
    }

    /**
     * Reads only profile.id, and the third argument to endsWith is false. For example, an id of
     * "abcs" gives true and "abc" gives false.
     */
    public static boolean endsWithS(Profile profile) {
        AppUtils.checkNotNullParameter(profile, "p");
        return profile.id.endsWith("s");
    }

    /** Built-in profiles (id ending in "s", see endsWithS) do not count toward the picker's limit of six. */
    public boolean isBuiltIn(final Profile profile) {
        return endsWithS(profile);
    }

    @Override
    public void setLinkUri(Uri uri) {
        // Valid only for kind 19, where target is a ContentInfo.Builder. Other kinds throw on the
        // cast.
        ContentInfoApi.setLinkUri((ContentInfo.Builder) this.target, uri);
    }

    @Override
    public int getSource() {
        // Valid only for kind 20, which wraps a built ContentInfo.
        return ((ContentInfo) this.target).getSource();
    }

    @Override
    public void clearPending() {
    }

    @Override
    public void initializeEmoji(final LoadCallback loadCallback) {
        final NamedThreadFactory threadFactory = new NamedThreadFactory("EmojiCompatInitializer", 0);
        // The queue is unbounded, so with a single thread any tasks submitted run one after
        // another.
        final ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(), threadFactory);
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        // The task receives this holder, the callback and the pool, so it can use the same
        // executor for any follow-up work.
        threadPoolExecutor.execute(new EmojiLoadTask(this, loadCallback, threadPoolExecutor, 0));
    }

    @Override
    public void onVolumeChanged(final int n, final float n2) {
    }

    @Override
    public int getStatus() {
        return 1;
    }

    @Override
    public void setFlags(final int n) {
        // Like setLinkUri, this requires the kind 19 builder target.
        ContentInfoApi.setFlags((ContentInfo.Builder) this.target, n);
    }

    /**
     * Builds the language display name with a capitalised first letter, then joins the role labels
     * after it. When both are empty it uses format.label, and returns an empty string if that is
     * empty too. For example, "fr" in a French display locale gives "français", which becomes
     * "Français".
     */
    public String buildLanguageLabel(final TrackFormat format) {
        final String language = format.language;
        String displayName;
        // An empty tag, or the undetermined code "und", adds no language part.
        if (TextUtils.isEmpty(language) || "und".equals(language)) {
            displayName = "";
        }
        else {
            final Locale forLanguageTag = Locale.forLanguageTag(language);
            Locale h;
            // API 24 and up use the display locale, and older releases use the default
            // locale. The same locale also drives the upper-casing below.
            if (Util.SDK_INT >= 24) {
                h = Locale.getDefault(Locale.Category.DISPLAY);
            }
            else {
                h = Locale.getDefault();
            }
            displayName = forLanguageTag.getDisplayName(h);
            if (!TextUtils.isEmpty(displayName)) {
                try {
                    // Capitalise the first code point for display.
                    final int offsetByCodePoints = displayName.offsetByCodePoints(0, 1);
                    displayName = displayName.substring(0, offsetByCodePoints).toUpperCase(h) + displayName.substring(offsetByCodePoints);
                }
                catch (final IndexOutOfBoundsException ex) {}
            }
            else {
                displayName = "";
            }
        }
        String s;
        // The language and role parts are joined with the list pattern, and format.label is used
        // only when that join is empty.
        if (TextUtils.isEmpty(s = this.joinNonEmpty(displayName, this.buildRoleLabel(format)))) {
            final String b = format.label;
            if (!TextUtils.isEmpty(b)) {
                s = b;
            }
            else {
                s = "";
            }
        }
        return s;
    }

    /**
     * Adds one localised word for each role bit that is set, always in this order: alternate for
     * 0x2, supplementary for 0x4, commentary for 0x8, then closed captions. For example, roleFlags
     * 0x0C gives the supplementary and commentary words joined by the list pattern, and 0 gives an
     * empty string.
     */
    public String buildRoleLabel(final TrackFormat format) {
        final int f = format.roleFlags;
        String string;
        if ((f & 0x2) != 0x0) {
            string = ((Resources)this.target).getString(R.string.exo_track_role_alternate);
        }
        else {
            string = "";
        }
        String string2;
        if ((f & 0x4) != 0x0) {
            string2 = this.joinNonEmpty(string, ((Resources)this.target).getString(R.string.exo_track_role_supplementary));
        }
        else {
            string2 = string;
        }
        String string3;
        if ((f & 0x8) != 0x0) {
            string3 = this.joinNonEmpty(string2, ((Resources)this.target).getString(R.string.exo_track_role_commentary));
        }
        else {
            string3 = string2;
        }
        // The mask 0x440 covers two bits, so either one alone adds the closed-captions word, and
        // it is added only once.
        if ((format.roleFlags & 0x440) != 0x0) {
            return this.joinNonEmpty(string3, ((Resources)this.target).getString(R.string.exo_track_role_closed_captions));
        }
        return string3;
    }

    /**
     * Works out a track type, then builds a label from the parts that fit it. Type 2 gets roles,
     * resolution and bitrate, type 1 gets language, channel layout and bitrate, and any other
     * value gets the language label only.
     */
    public String buildTrackName(final TrackFormat format) {
        int n = MimeTypes.getTrackType(format.sampleMimeType);
        final int c = format.channelCount;
        final int height = format.height;
        final int width = format.width;
        if (n == -1) {
            // Track type unknown from the mime type: infer it from codecs, then from video size or audio fields.
            String audioMime = null;
            final String codecs = format.codecs;
            String videoMime;
            findVideo:
            {
                // First pass: the type becomes 2 as soon as any comma-split codec maps to a MIME
                // type that passes MimeTypes.isVideo.
                if (codecs != null) {
                    final String[] split = Util.splitCodecs(codecs);
                    for (final String codec : split) {
                        videoMime = MimeTypes.getMediaMimeType(codec);
                        if (videoMime != null && MimeTypes.isVideo(videoMime)) {
                            break findVideo;
                        }
                    }
                }
                // Reached only when no codec matched, because the labelled break above jumps past
                // this reset.
                videoMime = null;
            }
            if (videoMime == null) {
                // Second pass: if some codec maps to a MIME type that passes MimeTypes.isAudio, the type is 1.
                if (codecs != null) {
                    final String[] split = Util.splitCodecs(codecs);
                    for (final String codec : split) {
                        final String mime = MimeTypes.getMediaMimeType(codec);
                        if (mime != null && MimeTypes.isAudio(mime)) {
                            audioMime = mime;
                            break;
                        }
                    }
                }
                if (audioMime == null) {
                    // With no matching codec at all, any known width or height means type 2. A
                    // format with no channel count and no sample rate stays unknown at -1, and
                    // anything else is type 1. For example, null codecs, width -1 and height 720
                    // give 2.
                    if (width != -1 || height != -1) {
                        n = 2;
                    }
                    else if (c == -1 && format.sampleRate == -1) {
                        n = -1;
                    }
                    else {
                        n = 1;
                    }
                }
                else {
                    n = 1;
                }
            }
            else {
                n = 2;
            }
        }
        final Resources resources = (Resources)this.target;
        String s3 = "";
        final int bitrate = format.bitrate;
        if (n == 2) {
            // The resolution part needs both width and height. The bitrate is passed in megabits
            // per second, so 2,500,000 becomes 2.5 as the format argument.
            s3 = this.joinNonEmpty(this.buildRoleLabel(format), (width != -1 && height != -1) ? resources.getString(R.string.exo_track_resolution, new Object[] { width, height }) : "", ((bitrate != -1) ? resources.getString(R.string.exo_track_bitrate, new Object[] { bitrate / 1000000.0f }) : s3));
        }
        else if (n == 1) {
            String string = s3;
            if (c != -1) {
                string = s3;
                if (c >= 1) {
                    String s2;
                    // The channel count maps to a label: 1 is mono, 2 is stereo, 6 or 7 is 5.1
                    // surround, and 8 is 7.1 surround. Any other count of 3 or more is generic
                    // surround, while 0 or -1 adds no channel word.
                    if (c != 1) {
                        if (c != 2) {
                            if (c == 6 || c == 7) {
                                s2 = resources.getString(R.string.exo_track_surround_5_point_1);
                            }
                            else if (c != 8) {
                                s2 = resources.getString(R.string.exo_track_surround);
                            }
                            else {
                                s2 = resources.getString(R.string.exo_track_surround_7_point_1);
                            }
                        }
                        else {
                            s2 = resources.getString(R.string.exo_track_stereo);
                        }
                    }
                    else {
                        s2 = resources.getString(R.string.exo_track_mono);
                    }
                    string = s2;
                }
            }
            s3 = this.joinNonEmpty(this.buildLanguageLabel(format), string, ((bitrate != -1) ? resources.getString(R.string.exo_track_bitrate, new Object[] { bitrate / 1000000.0f }) : ""));
        }
        else {
            s3 = this.buildLanguageLabel(format);
        }
        // An empty label falls back to the unknown-name string with the language tag when the tag
        // is not blank, and to the plain unknown string otherwise.
        if (s3.length() != 0) {
            return s3;
        }
        final String d = format.language;
        if (d != null && !d.trim().isEmpty()) {
            return resources.getString(R.string.exo_track_unknown_name, new Object[] { d });
        }
        return resources.getString(R.string.exo_track_unknown);
    }

    /**
     * Joins the parts from left to right with the exo_item_list pattern and skips empty ones. For
     * example, ("", "A", "B") first becomes "A", then the pattern applied to "A" and "B". A null
     * element throws on length().
     */
    public String joinNonEmpty(final String... array) {
        String s = "";
        for (final String s2 : array) {
            String string = s;
            if (s2.length() > 0) {
                if (TextUtils.isEmpty((CharSequence)s)) {
                    string = s2;
                }
                else {
                    string = ((Resources)this.target).getString(R.string.exo_item_list, new Object[] { s, s2 });
                }
            }
            s = string;
        }
        return s;
    }

    public boolean onCommand(final int n, final int n2, final Bundle bundle) {
        // Always reports that the command was not handled.
        return false;
    }

    @Override
    public boolean onOpenSubMenu(final MenuModel menu) {
        final PresenterBase presenter = (PresenterBase)this.target;
        // The presenter's own root menu is never reported as selected.
        if (menu == presenter.menu) {
            return false;
        }
        ((SubMenuModel)menu).item.getClass();
        presenter.getClass();
        final MenuCallback e = presenter.callback;
        if (e != null) {
            return e.onOpenSubMenu(menu);
        }
        return false;
    }

    @Override
    public void onCloseMenu(final MenuModel menu, final boolean b) {
        // When the change comes from a submenu, the root of its parent menu is closed with false
        // before the callback hears about it.
        if (menu instanceof SubMenuModel) {
            ((SubMenuModel)menu).parentMenu.getRootMenu().close(false);
        }
        final MenuCallback e = ((PresenterBase)this.target).callback;
        if (e != null) {
            e.onCloseMenu(menu, b);
        }
    }

    @Override
    public int getNextEventTimeIndex(final long n) {
        return (n < 0L) ? 0 : -1;
    }

    @Override
    public void onStateChanged(final int n) {
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onRelease() {
    }

    @Override
    public List getCues(final long n) {
        if (n >= 0L) {
            return (List)this.target;
        }
        return (List)Collections.EMPTY_LIST;
    }

    @Override
    public long getEventTime(final int n) {
        Assertions.checkArgument(n == 0);
        return 0L;
    }

    @Override
    public void onIndexChanged(final int n) {
    }

    /**
     * Removes every stored entry whose id equals s, including duplicates, and rewrites the list
     * even when nothing matched. If s was the active VPN id, the active id is cleared and the VPN
     * flag is turned off.
     */
    public void removeProfileVpn(final String s) {
        AppUtils.checkNotNullParameter(s, "vid");
        final List<ProfileEntry> vpnServers = this.loadVpnServers();
        final ArrayList<ProfileEntry> collection = new ArrayList<ProfileEntry>();
        for (final Object next : vpnServers) {
            if (!Objects.equals(((ProfileEntry)next).id, (Object)s)) {
                collection.add((ProfileEntry)next);
            }
        }
        this.saveVpnServers(collection);
        if (Objects.equals((Object)this.getVpnActive(), (Object)s)) {
            this.setVpnActive(null);
            this.setVpnOn(false);
        }
    }

    /**
     * Writes each profile as an object with the short keys id, n, a, u, p and s that loadProfiles
     * reads back. The whole stored value is replaced, and any exception is rethrown unchecked.
     */
    public void saveProfiles(final List list) {
        try {
            final JSONArray jsonArray = new JSONArray();
            for (final Profile profile : (List<Profile>) list) {
                final JSONObject jsonObject = new JSONObject();
                jsonArray.put(jsonObject.put("id", (Object)profile.id).put("n", (Object)profile.name).put("a", profile.avatar).put("u", (Object)profile.user).put("p", (Object)profile.password).put("s", (Object)profile.server));
            }
            final String string = jsonArray.toString();
            ((Preferences)this.target).putString("profiles_json", string);
        }
        catch (final Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * A missing value reads as an empty array. Any failure, such as malformed JSON, a non-object
     * element or a missing id, returns EmptyItems.LIST instead of throwing, so callers cannot tell
     * corrupt data from no data.
     */
    public List<Profile> loadProfiles() {
        try {
            final String stored = ((Preferences)this.target).getString("profiles_json");
            final JSONArray jsonArray = new JSONArray(stored == null ? "[]" : stored);
            final int length = jsonArray.length();
            // Parsing takes two passes: first collect the JSONObjects by index, then map each one
            // to a Profile.
            IndexRange ar = AvatarLoader.range(0, length);
            int p0 = CollectionUtils.sizeHint(ar);
            final ArrayList list = new ArrayList(p0);
            final Iterator iterator = ar.iterator();
            while (((IndexIterator)iterator).hasMore) {
                list.add((Object)jsonArray.getJSONObject(((IndexIterator)iterator).nextInt()));
            }
            p0 = CollectionUtils.sizeHint((List)list);
            final ArrayList<Profile> list2 = new ArrayList<Profile>(p0);
            final int j = list.size();
            int k = 0;
            while (k < j) {
                final Object value = list.get(k);
                ++k;
                final JSONObject jsonObject = (JSONObject)value;
                final String string = jsonObject.getString("id");
                AppUtils.checkNotNullExpressionValue((Object)string, "getString(...)");
                // Missing n, u, p or s fields become empty strings and a missing a becomes 0,
                // following the org.json opt defaults. Only id is mandatory.
                final String optString = jsonObject.optString("n");
                AppUtils.checkNotNullExpressionValue((Object)optString, "optString(...)");
                final int optInt = jsonObject.optInt("a");
                final String optString2 = jsonObject.optString("u");
                AppUtils.checkNotNullExpressionValue((Object)optString2, "optString(...)");
                final String optString3 = jsonObject.optString("p");
                AppUtils.checkNotNullExpressionValue((Object)optString3, "optString(...)");
                final String optString4 = jsonObject.optString("s");
                AppUtils.checkNotNullExpressionValue((Object)optString4, "optString(...)");
                final Profile profile = new Profile(optInt, string, optString, optString2, optString3, optString4);
                list2.add(profile);
            }
            return list2;
        }
        catch (final Throwable e) {
            return EmptyItems.INSTANCE;
        }
    }

    /**
     * Every stored entry carrying profileEntry.id is filtered out first, duplicates included,
     * before the given entry is added.
     */
    public void saveVpnServer(final ProfileEntry profileEntry) {
        final List<ProfileEntry> vpnServers = this.loadVpnServers();
        final ArrayList<ProfileEntry> collection = new ArrayList<ProfileEntry>();
        for (final Object next : vpnServers) {
            if (!Objects.equals(((ProfileEntry)next).id, (Object)profileEntry.id)) {
                collection.add((ProfileEntry)next);
            }
        }
        // Replaces any entry with the same id by the given one.
        this.saveVpnServers(CollectionsKt.plus(collection, profileEntry));
    }

    /**
     * Parses like loadProfiles, with id required. A missing s becomes "local" and a missing n or c
     * becomes an empty string.
     */
    public List<ProfileEntry> loadVpnServers() {
        try {
            final String stored = ((Preferences)this.target).getString("vpn_json");
            final JSONArray jsonArray = new JSONArray(stored == null ? "[]" : stored);
            final int length = jsonArray.length();
            IndexRange ar = AvatarLoader.range(0, length);
            int p0 = CollectionUtils.sizeHint(ar);
            final ArrayList list = new ArrayList(p0);
            final Iterator iterator = ar.iterator();
            while (((IndexIterator)iterator).hasMore) {
                list.add((Object)jsonArray.getJSONObject(((IndexIterator)iterator).nextInt()));
            }
            p0 = CollectionUtils.sizeHint((List)list);
            final ArrayList<ProfileEntry> list2 = new ArrayList<ProfileEntry>(p0);
            final int j = list.size();
            int k = 0;
            while (k < j) {
                final Object value = list.get(k);
                ++k;
                final JSONObject jsonObject = (JSONObject)value;
                final String string = jsonObject.getString("id");
                AppUtils.checkNotNullExpressionValue((Object)string, "getString(...)");
                final String optString = jsonObject.optString("n");
                AppUtils.checkNotNullExpressionValue((Object)optString, "optString(...)");
                final String optString2 = jsonObject.optString("c");
                AppUtils.checkNotNullExpressionValue((Object)optString2, "optString(...)");
                final String optString3 = jsonObject.optString("s", "local");
                AppUtils.checkNotNullExpressionValue((Object)optString3, "optString(...)");
                final ProfileEntry profileEntry = new ProfileEntry(string, optString, optString2, optString3);
                list2.add(profileEntry);
            }
            return list2;
        }
        catch (final Throwable e) {
            return EmptyItems.INSTANCE;
        }
    }

    /**
     * Writes the keys id, n, c and s, matching what loadVpnServers reads, and replaces the whole
     * stored array.
     */
    public void saveVpnServers(final ArrayList list) {
        try {
            final JSONArray jsonArray = new JSONArray();
            final int size = list.size();
            int i = 0;
            while (i < size) {
                final ProfileEntry profileEntry = (ProfileEntry)list.get(i);
                i++;
                jsonArray.put(new JSONObject().put("id", (Object)profileEntry.id).put("n", (Object)profileEntry.name).put("c", (Object)profileEntry.config).put("s", (Object)profileEntry.source));
            }
            final String string = jsonArray.toString();
            ((Preferences)this.target).putString("vpn_json", string);
        }
        catch (final Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /** The same write for any List, such as the Kotlin lists ServerSyncContinuation and saveVpnServer pass. */
    public void saveVpnServers(final List list) {
        this.saveVpnServers(new ArrayList(list));
    }

    /**
     * The storage key depends on the active profile: active profile "p1" uses favs_json_p1, and no
     * active profile uses favs_json. Any failure returns a fresh empty array, so a later
     * toggleFavorite overwrites unreadable data.
     */
    public JSONArray loadFavorites() {
        try {
            final Preferences preferences = (Preferences)this.target;
            final String activeProfile = this.getActiveProfile();
            String string;
            if (activeProfile != null) {
                string = "favs_json_".concat(activeProfile);
            }
            else {
                string = "favs_json";
            }
            preferences.getClass();
            final String stored = preferences.getString(string);
            Object o;
            if (stored != null) {
                o = stored;
            }
            else {
                o = "[]";
            }
            return new JSONArray((String)o);
        }
        catch (final Throwable e) {
            return new JSONArray();
        }
    }

    /**
     * Entries are matched on k and i only. A matching entry is removed and the method returns
     * false. Otherwise a new entry with the name and the optional fields is appended and it
     * returns true. Null s4 or s5 are stored as empty strings.
     */
    public boolean toggleFavorite(final String s, final String s2, final String s3, final String s4, final String s5) {
        try {
            AppUtils.checkNotNullParameter(s, "kind");
            AppUtils.checkNotNullParameter(s2, "id2");
            AppUtils.checkNotNullParameter(s3, "name");
            final JSONArray loadFavorites = this.loadFavorites();
            final int length = loadFavorites.length();
            boolean b = false;
            int i = 0;
            while (true) {
                if (i >= length) {
                    // -1 marks that no entry matched. Only the first match is removed.
                    i = -1;
                    break;
                }
                final JSONObject optJSONObject = loadFavorites.optJSONObject(i);
                if (optJSONObject != null && Objects.equals((Object)optJSONObject.optString("k"), (Object)s) && Objects.equals((Object)optJSONObject.optString("i"), (Object)s2)) {
                    break;
                }
                ++i;
            }
            if (i >= 0) {
                loadFavorites.remove(i);
            }
            else {
                loadFavorites.put(new JSONObject().put("k", (Object)s).put("i", (Object)s2).put("n", (Object)s3).put("c", (Object)((s4 == null) ? "" : s4)).put("e", (Object)((s5 == null) ? "" : s5)));
                b = true;
            }
            // The key is worked out the same way as in loadFavorites, so the array is written back
            // under the profile it was read from.
            final String activeProfile = this.getActiveProfile();
            String string;
            if (activeProfile != null) {
                string = "favs_json_".concat(activeProfile);
            }
            else {
                string = "favs_json";
            }
            final String string2 = loadFavorites.toString();
            final Preferences preferences = (Preferences)this.target;
            preferences.getClass();
            preferences.putString(string, string2);
            return b;
        }
        catch (final Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Uses the same k and i match as toggleFavorite. An unreadable store reads as not a favourite.
     */
    public boolean isFavorite(final String s, final String s2) {
        AppUtils.checkNotNullParameter(s, "kind");
        AppUtils.checkNotNullParameter(s2, "id2");
        final JSONArray loadFavorites = this.loadFavorites();
        for (int length = loadFavorites.length(), i = 0; i < length; ++i) {
            final JSONObject optJSONObject = loadFavorites.optJSONObject(i);
            if (optJSONObject != null && Objects.equals((Object)optJSONObject.optString("k"), (Object)s) && Objects.equals((Object)optJSONObject.optString("i"), (Object)s2)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Cancels every pending callback on the popup's handler, then finds the menu among those shown
     * and does nothing if it is absent. Otherwise it posts a hover task with the next shown menu,
     * or null when this one is last, to run 200 ms later.
     */
    @Override
    public void onItemHoverEnter(final MenuModel menu, final MenuEntry item) {
        final CascadingPopup popup = (CascadingPopup)this.target;
        popup.handler.removeCallbacksAndMessages((Object)null);
        final ArrayList showing = popup.showingMenus;
        final int size = showing.size();
        int n = 0;
        int i;
        while (true) {
            i = -1;
            if (n >= size) {
                break;
            }
            if (menu == ((ShownMenu)showing.get(n)).menu) {
                i = n;
                break;
            }
            ++n;
        }
        if (i == -1) {
            return;
        }
        ShownMenu next;
        if (i + 1 < showing.size()) {
            next = (ShownMenu)showing.get(i + 1);
        }
        else {
            next = null;
        }
        final SubmenuHoverTask task = new SubmenuHoverTask(this, next, item, menu);
        // The task is tagged with the menu itself, so onItemHoverExit can cancel just this one
        // pending task.
        popup.handler.postAtTime((Runnable)task, (Object)menu, SystemClock.uptimeMillis() + 200L);
    }

    @Override
    public void onItemHoverExit(final MenuModel menu, final MenuEntry item) {
        ((CascadingPopup)this.target).handler.removeCallbacksAndMessages((Object)menu);
    }

    public String getActiveProfile() {
        final Preferences preferences = (Preferences)this.target;
        preferences.getClass();
        // A null result means no active profile, which the favourite methods map to the shared
        // favs_json key.
        return preferences.getString("active_profile");
    }

    public void setActiveProfile(final String s) {
        final Preferences preferences = (Preferences)this.target;
        preferences.getClass();
        preferences.putString("active_profile", s);
    }

    public boolean isVpnOn() {
        final Preferences preferences = (Preferences)this.target;
        preferences.getClass();
        // Only the exact string "1" counts as on. A missing value or any other string reads as
        // off.
        return Objects.equals((Object)preferences.getString("vpn_on"), (Object)"1");
    }

    public void setVpnOn(final boolean b) {
        String s;
        if (b) {
            // The flag is stored as the string "1" or "0" rather than a boolean, to match isVpnOn.
            s = "1";
        }
        else {
            s = "0";
        }
        final Preferences preferences = (Preferences)this.target;
        preferences.getClass();
        preferences.putString("vpn_on", s);
    }

    public String getVpnActive() {
        final Preferences preferences = (Preferences)this.target;
        preferences.getClass();
        // Holds the id that removeProfileVpn compares against when deciding whether to switch the
        // VPN off.
        return preferences.getString("vpn_active");
    }

    public void setVpnActive(final String s) {
        final Preferences preferences = (Preferences)this.target;
        preferences.getClass();
        preferences.putString("vpn_active", s);
    }

    public NodeInfo getTrackGroup(final int n) {
        // Always returns null, whatever the index.
        return null;
    }

    public NodeInfo getTrackGroupAt(final int n) {
        // Always returns null, whatever the index.
        return null;
    }

    /**
     * A MIME type that fails MimeTypes.isImage gives create(0, 0, 0, 0). Known image types give create(4, 0, 0,
     * 0) at these API levels: AVIF from 34, HEIC and HEIF from 26, JPEG, WebP, BMP and PNG on any
     * level. Every other image type, or an API level that is too old, gives create(1, 0, 0, 0).
     */
    public int supportsFormat(final TrackFormat format) {
        final String mimeType = format.sampleMimeType;
        if (mimeType != null && MimeTypes.isImage(mimeType)) {
            final String n2 = format.sampleMimeType;
            Objects.requireNonNull(n2);
            final int sdkInt = Util.SDK_INT;
            int n = -1;
            // The first switch only maps the MIME string to a case index, and the second applies
            // the API gate for that index.
            switch (n2) {
                case "image/avif":
                    n = 0;
                    break;
                case "image/heic":
                    n = 1;
                    break;
                case "image/heif":
                    n = 2;
                    break;
                case "image/jpeg":
                    n = 3;
                    break;
                case "image/webp":
                    n = 4;
                    break;
                case "image/bmp":
                    n = 5;
                    break;
                case "image/png":
                    n = 6;
                    break;
                default:
                    break;
            }
            switch (n) {
                case 0: {
                    if (sdkInt >= 34) {
                        return RendererCapabilities.create(4, 0, 0, 0);
                    }
                    break;
                }
                case 1:
                case 2: {
                    if (sdkInt >= 26) {
                        return RendererCapabilities.create(4, 0, 0, 0);
                    }
                    break;
                }
                case 3:
                case 4:
                case 5:
                case 6: {
                    return RendererCapabilities.create(4, 0, 0, 0);
                }
                default:
                    break;
            }
            return RendererCapabilities.create(1, 0, 0, 0);
        }
        return RendererCapabilities.create(0, 0, 0, 0);
    }

    @Override
    public CodecAdapter createCodecAdapter(final CodecConfig id) throws IOException {
        final int sdkInt = Util.SDK_INT;
        // Asynchronous adapters on API 31+, and on API 28+ for devices with the Amazon TV screen feature.
        if (sdkInt >= 23 && (sdkInt >= 31 || (sdkInt >= 28 && ((ActionBarHost)this.target).getPackageManager().hasSystemFeature("com.amazon.hardware.tv_screen")))) {
            // g is the track type taken from the format's sample MIME type, and it is used both
            // for the log line and for the adapter factory.
            final int g = MimeTypes.getTrackType(((TrackFormat)id.format).sampleMimeType);
            CoroutineBuilders.debug("Creating an asynchronous MediaCodec adapter for track type " + Util.getTrackTypeString(g));
            return new Preferences(g).createCodecAdapter(id);
        }
        // Every other device and API level gets the adapter built by ImageDisposable.
        return new ImageDisposable().createCodecAdapter(id);
    }

    @Override
    public void setExtras(final Bundle bundle) {
        ContentInfoApi.setExtras((ContentInfo.Builder) this.target, bundle);
    }

    @Override
    public int getFlags() {
        return ((ContentInfo) this.target).getFlags();
    }

    @Override
    public ContentInfoWrapper build() {
        // The built ContentInfo is wrapped in a new kind 20 holder, so the result is read through
        // getContentInfo and the other getters.
        return new ContentInfoWrapper(new TrackInfoHolder(((ContentInfo.Builder) this.target).build()));
    }

    /**
     * Synchronises on this holder and requires the kind 0 target built from KeysetConfig.
     */
    public synchronized RequestService getKeysetHandle() {
        return ((KeysetManager) this.target).getHandle();
    }

    /**
     * Writes the message as a group: an opening tag, the body written by the schema, then a
     * closing tag with the same field number. No length prefix is written.
     */
    public void writeMessage(final int n, final Object o, final ProtoSchema schema) {
        final ProtoMessage x = (ProtoMessage)o;
        final ProtoOutput codedOutputStream = (ProtoOutput)this.target;
        codedOutputStream.writeTag(n, 3);
        schema.writeTo(x, codedOutputStream.writer);
        codedOutputStream.writeTag(n, 4);
    }

    /**
     * Writes a length-delimited field: the tag, a varint length, then the bytes starting at the
     * sequence's offset. bytes must be a ByteArraySeq, or the cast throws.
     */
    public void writeBytes(final int n, final ByteSeq bytes) {
        final ProtoOutput codedOutputStream = (ProtoOutput)this.target;
        codedOutputStream.writeTag(n, 2);
        codedOutputStream.writeVarint(bytes.size());
        final ByteArraySeq array = (ByteArraySeq)bytes;
        final int offset = array.offset();
        final int size = array.size();
        codedOutputStream.writeBytes(array.bytes, offset, size);
    }

    /**
     * Unlike writeMessage, this writes the body's serialized size before it and no closing tag
     * afterwards. serializedSize must equal the number of bytes writeTo then emits.
     */
    public void writeMessageWithSize(final int n, final Object o, final ProtoSchema schema) {
        final ProtoMessage x = (ProtoMessage)o;
        final ProtoOutput codedOutputStream = (ProtoOutput)this.target;
        codedOutputStream.writeTag(n, 2);
        codedOutputStream.writeVarint(x.serializedSize(schema));
        schema.writeTo(x, codedOutputStream.writer);
    }

    @Override
    public ContentInfo getContentInfo() {
        return (ContentInfo) this.target;
    }

    @Override
    public ClipData getClip() {
        return ((ContentInfo)this.target).getClip();
    }

    public String computeDeviceId() {
        try {
            // Requires a kind 27 target: a Preferences whose own target is a Context. A missing
            // android_id is hashed as "unknown" instead.
            final String string = Settings.Secure.getString(((Context)((Preferences)this.target).target).getContentResolver(), "android_id");
            final String s = string != null ? string : "unknown";
            // The id is a SHA-256 hash of the UTF-8 bytes, so the same android_id always gives the
            // same result.
            final MessageDigest instance = MessageDigest.getInstance("SHA-256");
            final byte[] bytes = s.getBytes(TextCharsets.UTF_8);
            AppUtils.checkNotNullExpressionValue((Object)bytes, "getBytes(...)");
            final byte[] digest = instance.digest(bytes);
            // First six digest bytes joined with ':'.
            return CollectionsKt.joinToString(AvatarLoader.range(0, 6), ":", "", "", -1, "...", new ActionHandler(digest, 0));
        }
        catch (final Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public String toString() {
        switch (this.kind) {
            default: {
                return super.toString();
            }
            case 20: {
                // Only kind 20 shows its wrapped ContentInfo. Every other kind uses
                // Object.toString.
                return "ContentInfoCompat{" + ((ContentInfo) this.target) + "}";
            }
        }
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast is unchecked, so the original throwable propagates unchanged. The declared
        // return type only lets callers write throw rethrow$(...) where the compiler expects a
        // statement that completes abruptly.
        throw (T) thrown;
    }
}
