package app.core;

import android.os.Bundle;

public interface CommitCallback {
    /** Returns true when the content was handled. */
    boolean onCommitContent(ContentInfo info, int flags, Bundle opts);
}
