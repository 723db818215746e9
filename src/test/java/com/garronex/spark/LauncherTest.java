/*
 * Resolves the launcher intent declared in the manifest and checks that it opens ProfilesActivity.
 * It then builds that activity and expects non-empty text in its barMac view.
 */
package com.garronex.spark;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.garronex.spark.ui.ProfilesActivity;
import com.puretv.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test public void launcherFromManifestShowsProfileScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when no launcher activity is declared, so a
        // missing entry fails on the next line with a NullPointerException.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(ProfilesActivity.class.getName(), launch.getComponent().getClassName());
        ProfilesActivity a = Robolectric.buildActivity(ProfilesActivity.class, launch).setup().get();
        assertFalse(((TextView) a.findViewById(R.id.barMac)).getText().toString().isEmpty());
    }
}
