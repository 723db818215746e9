/* Library role (core AccessibilityNodeInfoCompat). */
package app.core;

public final class NodeInfo {
}
