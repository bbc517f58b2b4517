/* Stand-in for a renamed media player class (trackaudio.TrackAudioAttributes, Media3 AudioAttributes; not the real library). */
package trackaudio;

import android.media.AudioAttributes;

public final class TrackAudioAttributes {
    public final int contentType;
    public final int usage;

    public TrackAudioAttributes(int contentType, int usage) {
        this.contentType = contentType;
        this.usage = usage;
    }

    /**
     * Sets only content type and usage, unlike Media3, which also sets flags.
     */
    public Platform toPlatform() {
        return new Platform(new AudioAttributes.Builder().setContentType(contentType).setUsage(usage).build());
    }

    public static final class Platform {
        public final AudioAttributes audioAttributes;

        Platform(AudioAttributes audioAttributes) {
            this.audioAttributes = audioAttributes;
        }
    }
}
