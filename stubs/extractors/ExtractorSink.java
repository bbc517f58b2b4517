/* Stand-in for ExoPlayer (as bundled in Play services ads)'s ExtractorOutput (not the real library). */
package extractors;

public interface ExtractorSink {
    TrackSink track(int id, int type);
}
