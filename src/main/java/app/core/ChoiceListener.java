/*
 * Runs the picked row of a list dialog. Kind 0: the rows are MenuEntry, its action runs. Kind 1: the
 * rows are Action values themselves (the player's track dialog).
 */
package app.core;

import android.content.DialogInterface;

import java.util.List;

public final class ChoiceListener implements DialogInterface.OnClickListener {
    public final List<?> entries;
    public final int kind;

    public ChoiceListener(List<?> entries, int kind) {
        this.entries = entries;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Object entry = entries.get(which);
        dialog.dismiss();
        if (kind == 0) ((MenuEntry) entry).action.invoke();
        else ((Action) entry).invoke();
    }
}
