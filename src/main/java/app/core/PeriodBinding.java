/*
 * Holds a TrackSource and its StreamPeriod together, set once and never changed.
 */
package app.core;

/** Pairs a {@link TrackSource} with the {@link StreamPeriod} for it. */
public final class PeriodBinding {
    public final TrackSource source;
    public final StreamPeriod period;

    public PeriodBinding(TrackSource source, StreamPeriod period) {
        this.source = source;
        this.period = period;
    }
}
