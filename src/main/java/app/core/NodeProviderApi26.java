/* Library role (core AccessibilityNodeProviderCompat, API 26 platform provider). */
package app.core;

public class NodeProviderApi26 extends NodeProviderBase {
    public NodeProviderApi26(TrackInfoHolder compat) {
        super(compat);
    }
}
