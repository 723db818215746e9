/* Library role (media3 Format): the fields the track-name role reads, -1 when unknown. */
package app.core;

public class TrackFormat {
    public String language;
    public String label;
    public String sampleMimeType;
    public String codecs;
    public int roleFlags;
    public int channelCount = -1;
    public int height = -1;
    public int width = -1;
    public int sampleRate = -1;
    public int bitrate = -1;
}
