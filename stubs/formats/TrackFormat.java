/* Stand-in for ExoPlayer (as bundled in Play services ads)'s Format (not the real library). */
package formats;

import java.util.Collections;
import java.util.List;

public class TrackFormat {
    public final String id;
    public final String sampleMimeType;
    public final int selectionFlags;
    public final String language;
    public final int accessibilityChannel;
    public final List<byte[]> initializationData;

    public TrackFormat(TrackFormatBuilder builder) {
        id = builder.id;
        sampleMimeType = builder.sampleMimeType;
        selectionFlags = builder.selectionFlags;
        // The language is stored as given, whereas the library's Format normalizes the language
        // code.
        language = builder.language;
        accessibilityChannel = builder.accessibilityChannel;
        initializationData = builder.initializationData == null
                ? Collections.<byte[]>emptyList() : builder.initializationData;
    }
}
