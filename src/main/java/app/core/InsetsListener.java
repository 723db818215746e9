package app.core;

import android.view.View;

/** Called when window insets reach a view; returns the insets left for its children. */
public interface InsetsListener {
    default ViewInsets applyInsets(View view, ViewInsets insets) {
        return insets;
    }
}
