/*
 * Collects a title and list rows; show() builds an AppCompat AlertDialog whose row taps go to
 * params.itemClickListener.
 */
package app.core;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/** A titled list dialog: set params.items and params.itemClickListener, then show(). */
public final class DialogBuilder {
    public final Context context;
    public final DialogParams params = new DialogParams();
    public String title;

    public DialogBuilder(Context context) {
        this.context = context;
    }

    public final DialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Each call builds and shows a new dialog from the current title and params.
     */
    public final AlertDialog show() {
        return new AlertDialog.Builder(context).setTitle(title).setItems(params.items, params.itemClickListener).show();
    }
}
