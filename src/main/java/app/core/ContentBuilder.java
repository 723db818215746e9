/* Library role (core ContentInfoCompat.Builder). */
package app.core;

import android.net.Uri;
import android.os.Bundle;

/**
 * Builder for a ContentInfoWrapper: set the link URI, flags and extras, then call build.
 */
public interface ContentBuilder {
    void setLinkUri(Uri uri);

    void setFlags(int flags);

    void setExtras(Bundle extras);

    ContentInfoWrapper build();
}
