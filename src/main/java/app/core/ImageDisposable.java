package app.core;

import kotlinx.coroutines.Job;

/** Handle given to a view's image request. */
public class ImageDisposable implements RequestHandle {
    /** The view's current request; a restart that reuses this handle replaces it. */
    public Job job;

    /** Cancels the request, so its result no longer reaches the view. */
    @Override
    public void dispose() {
        if (job != null) job.cancel(null);
    }

    /** Library role (media3 synchronous MediaCodec adapter factory, TrackInfoHolder.createCodecAdapter). */
    public CodecAdapter createCodecAdapter(CodecConfig config) {
        throw new UnsupportedOperationException("synchronous codec adapters are not built here");
    }
}
