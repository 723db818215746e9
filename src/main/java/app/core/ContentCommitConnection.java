/*
 * Catches rich-content commits from the keyboard and offers them to a callback first. The commit
 * reaches the wrapped InputConnection only when the callback returns false.
 */
package app.core;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

public final class ContentCommitConnection extends InputConnectionWrapper {
    public final CommitCallback callback;

    public ContentCommitConnection(InputConnection ic, CommitCallback callback) {
        super(ic, false);
        this.callback = callback;
    }

    @Override
    public final boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts) {
        // content info is only wrapped on API 25+
        ContentInfo info = inputContentInfo != null && Build.VERSION.SDK_INT >= 25
                ? new ContentInfo(new ContentInfoWrapper(inputContentInfo))
                : null;
        // The info passed here is null when the input is null or below API 25, so the callback
        // must handle null.
        if (callback.onCommitContent(info, flags, opts)) {
            return true;
        }
        return super.commitContent(inputContentInfo, flags, opts);
    }
}
