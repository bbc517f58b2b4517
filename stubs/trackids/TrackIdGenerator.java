/* Stand-in for ExoPlayer (as bundled in Play services ads)'s TsPayloadReader.TrackIdGenerator (not the real library). */
package trackids;

public class TrackIdGenerator {
    private final String prefix;
    private final int firstTrackId;
    private final int trackIdIncrement;
    private int trackId = Integer.MIN_VALUE;
    private String formatId;

    public TrackIdGenerator(int programNumber, int firstTrackId, int trackIdIncrement) {
        // Integer.MIN_VALUE means no prefix here, but ExoPlayer drops the prefix for -1 instead.
        this.prefix = programNumber != Integer.MIN_VALUE ? programNumber + "/" : "";
        this.firstTrackId = firstTrackId;
        this.trackIdIncrement = trackIdIncrement;
    }

    public void generateNewId() {
        trackId = trackId == Integer.MIN_VALUE ? firstTrackId : trackId + trackIdIncrement;
        formatId = prefix + trackId;
    }

    public void ensureGenerated() {
        if (trackId == Integer.MIN_VALUE) {
            throw new IllegalStateException("generateNewId() must be called before retrieving ids.");
        }
    }

    public int getTrackId() {
        ensureGenerated();
        return trackId;
    }

    public String getFormatId() {
        ensureGenerated();
        return formatId;
    }
}
