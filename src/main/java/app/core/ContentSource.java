/* Library role (core ContentInfoCompat): read side of a built content info. */
package app.core;

import android.content.ClipData;

public interface ContentSource {
    android.view.ContentInfo getContentInfo();

    ClipData getClip();

    int getSource();

    int getFlags();
}
