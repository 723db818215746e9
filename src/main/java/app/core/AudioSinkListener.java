/* Library role (media3 audio listener); its decoder callbacks went with the ffmpeg group. */
package app.core;

public interface AudioSinkListener {
    void onVolumeChanged(int streamType, float volume);
}
