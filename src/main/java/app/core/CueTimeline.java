/* Library role (media3 Subtitle). */
package app.core;

import java.util.List;

/**
 * Subtitle cue source queried by event index or by timeUs.
 */
public interface CueTimeline {
    int getNextEventTimeIndex(long timeUs);

    List getCues(long timeUs);

    long getEventTime(int index);
}
