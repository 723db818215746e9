/* Library role (core AccessibilityNodeProviderCompat, base platform provider). */
package app.core;

import android.view.accessibility.AccessibilityNodeProvider;

public class NodeProviderBase extends AccessibilityNodeProvider {
    public final TrackInfoHolder compat;

    public NodeProviderBase(TrackInfoHolder compat) {
        this.compat = compat;
    }
}
