/* Library role (appcompat CascadingMenuPopup). */
package app.core;

import android.os.Handler;

import java.util.ArrayList;

public class CascadingPopup {
    /**
     * Starts null until it is assigned.
     */
    public Handler handler;
    /**
     * An untyped list, created empty.
     */
    public final ArrayList showingMenus = new ArrayList();
}
