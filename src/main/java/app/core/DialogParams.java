package app.core;

import android.content.DialogInterface;

/** Rows of a DialogBuilder list dialog and the listener told which row was picked. */
public final class DialogParams {
    public CharSequence[] items;
    public DialogInterface.OnClickListener itemClickListener;
}
