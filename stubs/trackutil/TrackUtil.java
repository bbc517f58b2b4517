/* Stand-in for a renamed media player class (trackutil.TrackUtil, Media3 Util; not the real library). */
package trackutil;

import playbackutil.PlaybackUtil;

public final class TrackUtil {
    private TrackUtil() {
    }

    /** The same Media3 Util as playbackutil.PlaybackUtil under another renamed name. */
    public static int audioTrackChannelConfig(int channelCount) {
        return PlaybackUtil.audioTrackChannelConfig(channelCount);
    }
}
