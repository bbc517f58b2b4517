/* Stand-in for a renamed media player class (playbackaudio.PlaybackAudioAttributes, Media3 AudioAttributes; not the real library). */
package playbackaudio;

import android.media.AudioAttributes;

public final class PlaybackAudioAttributes {
    public final int contentType;
    public final int usage;

    public PlaybackAudioAttributes(int contentType, int usage) {
        this.contentType = contentType;
        this.usage = usage;
    }

    /**
     * Unlike Media3, which builds this once and caches it, this makes a new one on each call and
     * sets only content type and usage.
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
