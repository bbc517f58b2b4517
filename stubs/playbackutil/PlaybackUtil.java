/* Stand-in for a renamed media player class (playbackutil.PlaybackUtil, Media3 Util; not the real library). */
package playbackutil;

import android.media.AudioFormat;

public final class PlaybackUtil {
    private PlaybackUtil() {
    }

    /** The AudioFormat output channel mask for [channelCount] channels, 0 when there is none. */
    public static int audioTrackChannelConfig(int channelCount) {
        switch (channelCount) {
            case 1: return AudioFormat.CHANNEL_OUT_MONO;
            case 2: return AudioFormat.CHANNEL_OUT_STEREO;
            case 3: return AudioFormat.CHANNEL_OUT_STEREO | AudioFormat.CHANNEL_OUT_FRONT_CENTER;
            case 4: return AudioFormat.CHANNEL_OUT_QUAD;
            case 5: return AudioFormat.CHANNEL_OUT_QUAD | AudioFormat.CHANNEL_OUT_FRONT_CENTER;
            case 6: return AudioFormat.CHANNEL_OUT_5POINT1;
            case 7: return AudioFormat.CHANNEL_OUT_5POINT1 | AudioFormat.CHANNEL_OUT_BACK_CENTER;
            case 8: return AudioFormat.CHANNEL_OUT_7POINT1_SURROUND;
            case 10: return AudioFormat.CHANNEL_OUT_5POINT1POINT4;
            case 12: return AudioFormat.CHANNEL_OUT_7POINT1POINT4;
            default: return 0;
        }
    }
}
