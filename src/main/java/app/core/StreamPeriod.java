/*
 * Contract for one period of media that an owner prepares and then drives. It prepares through a
 * callback at a start position and reports prepare errors on demand. It then exposes track groups,
 * takes per-renderer track selections as parallel arrays, discards buffer up to a position, and
 * reports discontinuities. Seeking comes in a plain form and a form limited by SeekOptions, and
 * each returns the position actually used. It also inherits the members of Resettable.
 */
package app.core;

/**
 * A period of media that is prepared through a callback, exposes its track
 * groups, accepts track selections and supports seeking.
 */
public interface StreamPeriod extends Resettable {
    /**
     * Seek to {@code positionUs}, constrained by {@code options}.
     *
     * @return the adjusted seek position, in microseconds
     */
    long seekToUsWithOptions(long positionUs, SeekOptions options);

    /**
     * Prepares the period.
     *
     * @param callback The callback to receive updates from this period.
     * @param positionUs The position in microseconds.
     */
    void prepare(PeriodCallback callback, long positionUs);

    void maybeThrowPrepareError();

    /** Returns the track groups of this period. */
    TrackGroups getTrackGroups();

    /**
     * Applies a track selection.
     *
     * @param selections An array of selections, indexed by renderer.
     * @param mayRetainStreamFlags Per renderer, whether the current stream may be kept.
     * @param streams Renderer-indexed streams.
     * @param retainStreams Per renderer flags.
     * @param positionUs The position at which the tracks are selected.
     */
    long selectTracks(
            RendererTrackSelection[] selections,
            boolean[] mayRetainStreamFlags,
            SampleStream[] streams,
            boolean[] retainStreams,
            long positionUs);

    void discardBuffer(long positionUs);

    /** Seeks to {@code positionUs}, returning the (possibly adjusted) position. */
    long seekToUs(long positionUs);

    long readDiscontinuity();
}
