/* Library role (media3 MediaCodecAdapter.Configuration): format is a TrackFormat. */
package app.core;

public class CodecConfig {
    public Object format;
}
