package app.core;

/** Handle given to a view's image request. */
public class ImageDisposable implements RequestHandle {
    /** Library role (media3 synchronous MediaCodec adapter factory, TrackInfoHolder.createCodecAdapter); no job reaches it. */
    public CodecAdapter createCodecAdapter(CodecConfig config) {
        throw new UnsupportedOperationException("synchronous codec adapters are not built here");
    }
}
