/* Library role (media3 MediaCodecAdapter.Factory). */
package app.core;

import java.io.IOException;

public interface CodecAdapterFactory {
    CodecAdapter createCodecAdapter(CodecConfig config) throws IOException;
}
