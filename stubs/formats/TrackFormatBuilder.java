/* Stand-in for ExoPlayer (as bundled in Play services ads)'s Format.Builder (not the real library). */
package formats;

import java.util.List;

public class TrackFormatBuilder {
    public String id;
    public String sampleMimeType;
    public int selectionFlags;
    public String language;
    public int accessibilityChannel = -1;
    public List<byte[]> initializationData;
}
