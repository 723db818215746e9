/*
 * Abstract holder of a dropdown view and its last seen popup visibility.
 */
package app.core;

import android.widget.AutoCompleteTextView;

/** Follows a dropdown's popup visibility. */
public abstract class DropdownWatcher {
    public AutoCompleteTextView dropdown;
    public boolean wasShowing;

    public abstract void applyVisibility(boolean showing);
}
