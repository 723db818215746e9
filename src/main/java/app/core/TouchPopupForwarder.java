package app.core;

import android.view.View;

/** Forwards touches on a view to the popup it opens. */
public abstract class TouchPopupForwarder {
    public final View source;

    public TouchPopupForwarder(View source) {
        this.source = source;
    }

    public abstract ShowablePopup getForwardedPopup();

    /** Called when forwarding starts; returns whether to go on forwarding. */
    public abstract boolean onForwardStarted();
}
