/* Library role (media3 MediaCodecAdapter). */
package app.core;

public interface CodecAdapter {
}
