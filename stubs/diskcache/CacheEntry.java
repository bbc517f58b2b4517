/* Stand-in for a renamed disk cache class (diskcache.CacheEntry, an entry of Coil's DiskLruCache; not the real library). */
package diskcache;

import java.util.ArrayList;
import java.util.List;
import okio.Path;

public final class CacheEntry {
    public final List<Path> cleanFiles = new ArrayList<>();
    public final List<Path> dirtyFiles = new ArrayList<>();
    /** The editor writing this entry, or null. */
    public Object currentEditor;
    public boolean readable;

    public CacheEntry(Path directory, String key, int valueCount) {
        for (int i = 0; i < valueCount; i++) {
            cleanFiles.add(directory.resolve(key + "." + i));
            dirtyFiles.add(directory.resolve(key + "." + i + ".tmp"));
        }
    }
}
