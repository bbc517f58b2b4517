/* Stand-in for a renamed media player class (trackformat.TrackFormat, a Media3 Format copy; not the real library): the fields read here. */
package trackformat;

public final class TrackFormat {
    public final String sampleMimeType;
    public final int channelCount;
    public final int sampleRate;

    public TrackFormat(String sampleMimeType, int channelCount, int sampleRate) {
        this.sampleMimeType = sampleMimeType;
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
    }
}
