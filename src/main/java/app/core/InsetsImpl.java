package app.core;

import android.graphics.Insets;

public interface InsetsImpl {
    /** Insets of the given WindowInsets types mask (7 = status, navigation and caption bars). */
    Insets getInsets(int typeMask);
}
