/* Stand-in for ExoPlayer (as bundled in Play services ads)'s Extractor (not the real library). */
package extractors;

public interface StreamExtractor {
}
