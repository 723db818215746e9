/*
 * Popup role that exposes only whether the popup is currently showing.
 */
package app.core;

public interface ShowablePopup {
    boolean isShowing();
}
