/* Stand-in for ExoPlayer (as bundled in Play services ads)'s TrackOutput (not the real library). */
package extractors;

import formats.TrackFormat;

public interface TrackSink {
    void setFormat(TrackFormat format);
}
