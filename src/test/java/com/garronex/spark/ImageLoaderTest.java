/*
 * Tests ImageLoader.enqueue when requests compete. Two requests target the same View and a third
 * targets its own View, and that third request's handle is disposed. All three wait on one
 * lifecycle held at CREATED and are released together when it reaches STARTED. Only the newer
 * request on the shared view may deliver a drawable, and the disposed one may deliver none.
 * CountingTarget records each delivery, so the outcome can be checked without inspecting any
 * image.
 */
package com.garronex.spark;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import app.core.ComponentRegistry;
import app.core.ImageDefaults;
import app.core.ImageLoader;
import app.core.LazyValue;
import app.core.LoadRequest;
import app.core.LoaderOptions;
import app.core.NoTransition;
import app.core.RequestHandle;
import app.core.ViewTarget;
import kotlin.coroutines.EmptyCoroutineContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The image loader's enqueue: a newer request for a view cancels the older one, and a disposed handle stops its request. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    /**
     * Counts setDrawable calls only; two instances may wrap one View so that the loader sees two
     * requests for the same view.
     */
    static class CountingTarget implements ViewTarget {
        final View view;
        int drawables;
        CountingTarget(View view) { this.view = view; }
        @Override public View getView() { return view; }
        @Override public void setDrawable(Drawable drawable) { drawables++; }
    }

    @Test
    public void newerRequestCancelsOlderAndDisposeStopsRequest() {
        Context context = RuntimeEnvironment.getApplication();
        // The loader gets null-yielding lazy values, empty component lists and
        // LoaderOptions(false, false, 0, 0); the assertions below only look at which targets
        // receive a drawable.
        ImageLoader loader = new ImageLoader(context, new ImageDefaults(), new LazyValue(() -> null), new LazyValue(() -> null),
                new LazyValue(() -> null),
                new ComponentRegistry(Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), Collections.emptyList()),
                new LoaderOptions(false, false, 0, 0));
        // Requests wait for a started lifecycle, so all three are pending together.
        LifecycleOwner owner = () -> null;
        // createUnsafe builds a registry without the main-thread check, so the test can change its
        // state directly.
        LifecycleRegistry lifecycle = LifecycleRegistry.createUnsafe(owner);
        // CREATED is below STARTED, so all three requests stay pending.
        lifecycle.setCurrentState(Lifecycle.State.CREATED);
        View shared = new View(context);
        CountingTarget older = new CountingTarget(shared), newer = new CountingTarget(shared), disposed = new CountingTarget(new View(context));
        loader.enqueue(request(context, older, lifecycle));
        // The second request on the shared view is the one that must supersede the first.
        loader.enqueue(request(context, newer, lifecycle));
        RequestHandle handle = loader.enqueue(request(context, disposed, lifecycle));
        // The handle is disposed before the lifecycle starts, so this request must never reach its
        // target.
        handle.dispose();
        lifecycle.setCurrentState(Lifecycle.State.STARTED);
        // The zero checks below only mean something once a delivery has happened; without this
        // wait they would pass trivially.
        TestSupport.await(() -> newer.drawables > 0);
        assertEquals(0, older.drawables);
        assertEquals(0, disposed.drawables);
        assertTrue(newer.drawables > 0);
    }

    /**
     * Every request uses the same URL and lifecycle, a supplier returning 0, an empty coroutine
     * context and a factory that always returns NoTransition.
     */
    private static LoadRequest request(Context context, ViewTarget target, Lifecycle lifecycle) {
        return new LoadRequest(context, "https://img.example/p.png", target, lifecycle, null, () -> 0,
                EmptyCoroutineContext.INSTANCE, (t, r) -> NoTransition.INSTANCE);
    }
}
