/* Stand-in for androidx.media3.common.Format (Media3 AAR, not the real library): the fields read here. */
package androidx.media3.common;

public final class Format {
    public final String sampleMimeType;
    public final int channelCount;
    public final int sampleRate;

    public Format(String sampleMimeType, int channelCount, int sampleRate) {
        this.sampleMimeType = sampleMimeType;
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
    }
}
