/* Library role (core ContentInfoCompat): read side of a built content info. */
package app.core;

import android.content.ClipData;

public interface ContentSource {
    android.view.ContentInfo getContentInfo();

    ClipData getClip2();

    int getSource2();

    int getFlags2();
}
