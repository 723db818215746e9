/* Library role (media3 audio listener). */
package app.core;

public interface AudioSinkListener {
    void onVolumeChanged(int streamType, float volume);
}
