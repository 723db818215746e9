/*
 * Runs one posted action, chosen by kind, on target cast to the type that kind expects. A target
 * of any other type throws ClassCastException. The actions include recreating an activity, with a
 * reflective path on API 26 and 27. Others count down a task, load emoji font metadata off the
 * caller, animate the home side rail, dispatch process lifecycle events, release a surface and
 * show the soft keyboard.
 */
package app.core;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Trace;
import android.view.Surface;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.media3.ui.DefaultTimeBar;
import androidx.media3.ui.PlayerView;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;
import com.puretv.app.R;
import com.garronex.spark.ui.HomeActivity;

import java.nio.MappedByteBuffer;

/**
 * Runnable that performs one of several posted actions, selected by {@link #kind}
 * and applied to {@link #target}.
 */
public final class DispatchRunnable implements Runnable {
    /** Runnable action id. */
    public final int kind;
    /** Dispatch target; type per kind. */
    public final Object target;

    public DispatchRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /** Loads the emoji font and reports the metadata, or the failure, to the loader's callback. */
    private void loadEmojiMetadata() {
        FontMetadataLoader loader = (FontMetadataLoader) target;
        // With no callback registered, it returns before doing any font work.
        synchronized (loader.lock) {
            if (loader.loaderCallback == null) {
                return;
            }
        }
        try {
            FontFetchResult font = loader.fetchFontInfo();
            int resultCode = font.resultCode;
            if (resultCode == 2) {
                // Only acquires and releases the lock.
                synchronized (loader.lock) {
                }
            }
            // Any non-zero code, 2 included, is thrown and then reported through onFailed in the
            // catch.
            if (resultCode != 0) {
                throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
            }
            EmojiMetadataSet metadata;
            try {
                // Each Trace section is closed in a finally block, so the sections stay balanced
                // even when parsing throws.
                Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                Typeface typeface = TypefaceLoader.impl.createFromFontInfo(
                        loader.context, new FontFetchResult[]{font}, 0);
                MappedByteBuffer buffer = FontFileUtil.mapFile(loader.context, font.uri);
                // A missing buffer or typeface becomes a failure that goes to the callback's
                // onFailed.
                if (buffer == null || typeface == null) {
                    throw new RuntimeException("Unable to open file.");
                }
                try {
                    Trace.beginSection("EmojiCompat.MetadataRepo.create");
                    metadata = new EmojiMetadataSet(typeface, EmojiMetadataParser.parse(buffer));
                } finally {
                    Trace.endSection();
                }
            } finally {
                Trace.endSection();
            }
            // The callback is read again under the lock, so a callback cleared during loading is
            // not called.
            synchronized (loader.lock) {
                MetadataLoadCallback callback = loader.loaderCallback;
                if (callback != null) {
                    callback.onLoaded(metadata);
                }
            }
            loader.cleanUp();
        } catch (Throwable t) {
            synchronized (loader.lock) {
                MetadataLoadCallback callback = loader.loaderCallback;
                if (callback != null) {
                    callback.onFailed(t);
                }
            }
            loader.cleanUp();
        }
    }

    @Override public void run() {
        switch (kind) {
            case 0: {
                Activity activity = (Activity) target;
                // A finishing activity is left alone. On API 28 and above, plain recreate() is
                // used.
                if (activity.isFinishing()) break;
                if (Build.VERSION.SDK_INT >= 28) {
                    activity.recreate();
                    break;
                }

                // API 27 and earlier path; falls back to recreate() whenever the reflective path can't be used.
                boolean isOOrP = Build.VERSION.SDK_INT == 26 || Build.VERSION.SDK_INT == 27;
                if (isOOrP && RecreateReflection.dispatchMethod == null) {
                    activity.recreate();
                    break;
                }

                // recreate() is the fallback whenever neither alternate field was resolved.
                if (RecreateReflection.altTokenField == null && RecreateReflection.altThreadField == null) {
                    activity.recreate();
                    break;
                }

                try {
                    // The token and the thread are read reflectively, and if either is null the
                    // code falls back.
                    Object token = RecreateReflection.tokenField.get(activity);
                    if (token == null) {
                        activity.recreate();
                        break;
                    }
                    Object thread = RecreateReflection.threadField.get(activity);
                    if (thread == null) {
                        activity.recreate();
                        break;
                    }
                    Application application = activity.getApplication();
                    RecreateReflection.LifecycleCallbacks callbacks =
                            new RecreateReflection.LifecycleCallbacks(activity);
                    // The callbacks are registered first. The kind-1 action runs only after this
                    // message has finished, because the post queues it on the main handler.
                    application.registerActivityLifecycleCallbacks(callbacks);

                    RecreateReflection.mainHandler.post(new RecreateReflection.PostedAction(callbacks, token, 1, false));

                    boolean isOOrP_inner = Build.VERSION.SDK_INT == 26 || Build.VERSION.SDK_INT == 27;
                    try {
                        // On API 26 and 27, dispatchMethod is invoked with the token and fixed
                        // arguments. Below 26, recreate() is used.
                        if (isOOrP_inner) {
                            RecreateReflection.dispatchMethod.invoke(
                                    thread,
                                    token, null, null, 0, false, null, null, false, false);
                        } else {
                            activity.recreate();
                        }
                    } finally {
                        // Unregister the callbacks once the posted work has run.
                        RecreateReflection.mainHandler.post(new RecreateReflection.PostedAction(application, callbacks, 2, false));
                    }
                } catch (Throwable t) {
                    // Any reflective failure falls back to a normal recreate().
                    activity.recreate();
                }
                break;
            }
            case 1: {
                CountdownTask timer = (CountdownTask) target;
                synchronized (timer.lock) {
                    if (timer.cancelled) {
                        return;
                    }
                    // Decremented under the lock. For example, at 2 the first run leaves 1 and
                    // does nothing, and the next run reaches 0 and calls finish(). A run that
                    // starts at 0 reaches -1 and fails.
                    long remaining = --timer.remaining;
                    if (remaining <= 0L) {
                        if (remaining < 0L) {
                            timer.fail(new IllegalStateException());
                        } else {
                            timer.finish();
                        }
                    }
                }
                break;
            }
            case 3:
                ((ListController) target).update(true);
                break;
            case 4:
                ((ActionBarHost) target).invalidateOptionsMenu();
                break;
            case 5: {
                // Run the pending action once, then clear it.
                PendingRunnableHolder holder = (PendingRunnableHolder) target;
                Runnable task = holder.pending;
                if (task != null) {
                    task.run();
                    // The holder is cleared only after the run returns, so a throwing task stays
                    // pending.
                    holder.pending = null;
                }
                break;
            }
            case 6: MediaSessionHelper.releaseImmediate((MediaSessionHelper) target); break;
            case 7: {
                PlayerEventLog player = (PlayerEventLog) target;
                // The event is logged at the current event time, then the sink is flushed.
                player.logEvent(player.currentEventTime(), 1028, new EventCode(21));
                player.sink.flush();
                break;
            }
            case 8: {
                TimeoutWatcher watcher = (TimeoutWatcher) target;
                // 300000 ms is five minutes. Below that, nothing happens. At or above it, the
                // timer is reset and the count starts again from zero.
                if (watcher.idleMillis >= 300000L) {
                    watcher.timer.reset();
                    watcher.idleMillis = 0L;
                }
                break;
            }
            case 10: {
                // Sync state with the dropdown popup's visibility.
                DropdownWatcher watcher = (DropdownWatcher) target;
                // The current popup state is applied first and then stored in wasShowing.
                boolean showing = watcher.dropdown.isPopupShowing();
                watcher.applyVisibility(showing);
                watcher.wasShowing = showing;
                break;
            }
            case 11:
                loadEmojiMetadata();
                break;
            case 12:
                ((KeysetManager) target).dispatch();
                break;
            case 13: {
                // Expand or collapse the side rail to follow its focus.
                HomeActivity activity = (HomeActivity) target;
                boolean focused = activity.rail.hasFocus();
                // It acts only when focus has changed, so repeated posts with the same focus do
                // nothing.
                if (focused != activity.railActive) {
                    activity.railActive = focused;
                    // Any running width animation is cancelled, so only the new one drives the
                    // rail.
                    if (activity.railAnimator != null) activity.railAnimator.cancel();
                    int currW = activity.rail.getLayoutParams().width;
                    float density = activity.density();
                    // The target width is 220 or 72 times density(). For example, density 2 gives
                    // 440 px open and 144 px closed.
                    int targetW = (int) ((focused ? 220 : 72) * density);
            // The open background and the labels are applied up front only when opening. When
            // closing, an end listener is added instead.
            if (focused) {
                activity.rail.setBackgroundResource(R.drawable.rail_bg_open);
                for (TextView label : activity.railLabels) label.setVisibility(android.view.View.VISIBLE);
            }
            ValueAnimator anim = ValueAnimator.ofInt(currW, targetW);
            anim.setDuration(200);
            anim.setInterpolator(new DecelerateInterpolator());
            anim.addUpdateListener(new AnimationUpdateListener(activity, 2));
            if (!focused) {
                anim.addListener(new AnimatorListenerAction(activity, 4));
            }
            anim.start();
            activity.railAnimator = anim;
            // The content slides left by 120 times density and fades to 0.45 when the rail opens,
            // and goes back when it closes, over the same 200 ms.
            activity.content.animate()
                    .translationX(focused ? activity.density() * -120 : 0)
                    .alpha(focused ? 0.45f : 1f)
                    .setDuration(200).start();
                }
                break;
            }
            case 14:
                ((PendingCounter) target).count--;
                break;
            case 15:
                ((ProgressHandler) target).publish();
                break;
            case 16:
                ((PlayerView) target).invalidate();
                break;
            case 17: {
                // Dispatch pause and stop once nothing is resumed or started.
                ProcessLifecycleTracker tracker = (ProcessLifecycleTracker) target;
                // ON_PAUSE is sent once nothing is resumed. ON_STOP follows only when a pause was
                // sent and nothing is started. For example, resumed 0 and started 1 dispatch only
                // ON_PAUSE.
                if (tracker.resumedCount == 0) {
                    tracker.pauseSent = true;
                    tracker.registry.handleEvent(LifecycleEvent.ON_PAUSE);
                }
                if (tracker.startedCount == 0 && tracker.pauseSent) {
                    tracker.registry.handleEvent(LifecycleEvent.ON_STOP);
                    tracker.stopSent = true;
                }
                break;
            }
            case 18: {
                ((LinearLayout) target).requestFocus();
                break;
            }
            case 19:
                ((FocusHandler) target).refocus();
                break;
            case 21: {
                // Detach listeners from the surface, then release the surface and texture and clear them.
                SurfaceHolderState holder = (SurfaceHolderState) target;
                Surface surface = holder.surface;
                if (surface != null) {
                    // Players lose their video surface only when a surface exists. The texture is
                    // released either way.
                    for (SurfaceListener listener : holder.listeners) {
                        listener.player.setVideoSurface(null);
                    }
                }
                if (holder.texture != null) holder.texture.release();
                if (surface != null) surface.release();
                // Both fields are cleared, so a second run releases nothing again.
                holder.texture = null;
                holder.surface = null;
                break;
            }
            case 22:
                ((TextInputLayout) target).getEditText().requestLayout();
                break;
            default:
                // Show the soft keyboard for the view.
                View field = (View) target;
                InputMethodManager imm = ContextCompat.getSystemService(
                        field.getContext(), InputMethodManager.class);
                imm.showSoftInput(field, InputMethodManager.SHOW_IMPLICIT);
                break;
        }
    }
}
