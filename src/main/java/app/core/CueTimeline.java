/* Library role (media3 Subtitle). */
package app.core;

import java.util.List;

public interface CueTimeline {
    int seekTo(long timeUs);

    List getSamples(long timeUs);

    long getDurationUs(int index);
}
