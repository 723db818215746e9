/*
 * Keeps shared state for recreating an activity through reflection: a main-looper handler, one
 * reflected Method and four reflected Fields, which stay null until set. A lifecycle watcher drops
 * its activity once that activity is destroyed. A posted Runnable unregisters that watcher from
 * its Application when its kind is 2.
 */
package app.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** Reflective handles for recreating an activity on old API levels; null when not found. */
public final class RecreateReflection {
    /**
     * Created when the class loads and bound to the main looper, so actions posted to it run on
     * the main thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static Method dispatchMethod;
    public static Field altTokenField, altThreadField, tokenField, threadField;

    /** Watches one activity while it is recreated. */
    public static final class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        public Activity activity;

        public LifecycleCallbacks(Activity activity) {
            this.activity = activity;
        }

        @Override public void onActivityCreated(Activity a, Bundle b) {}
        @Override public void onActivityStarted(Activity a) {}
        @Override public void onActivityResumed(Activity a) {}
        @Override public void onActivityPaused(Activity a) {}
        @Override public void onActivityStopped(Activity a) {}
        @Override public void onActivitySaveInstanceState(Activity a, Bundle b) {}
        @Override public void onActivityDestroyed(Activity a) {
            // Compares by identity, so only the watched activity's destruction clears the
            // reference.
            if (a == activity) activity = null;
        }
    }

    /** Kind 2 unregisters callbacks (second) from the application (first); kind 1 does nothing. */
    public static final class PostedAction implements Runnable {
        public final Object first, second;
        public final int kind;
        public final boolean flag;

        public PostedAction(Object first, Object second, int kind, boolean flag) {
            this.first = first;
            this.second = second;
            this.kind = kind;
            this.flag = flag;
        }

        @Override public void run() {
            // Any other kind, including 1, leaves everything unchanged; first and second must be
            // the Application and the watcher, or the cast throws.
            if (kind == 2) ((Application) first).unregisterActivityLifecycleCallbacks((LifecycleCallbacks) second);
        }
    }
}
