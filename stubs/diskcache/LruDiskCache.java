/* Stand-in for a renamed disk cache class (diskcache.LruDiskCache, Coil's DiskLruCache; not the real library):
   entries whose editor commits move their dirty files over the clean ones. */
package diskcache;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import okio.FileSystem;
import okio.Path;

public final class LruDiskCache {
    public final FileSystem fileSystem;
    public final Map<String, CacheEntry> entries = new LinkedHashMap<>();

    public LruDiskCache(FileSystem fileSystem) {
        this.fileSystem = fileSystem;
    }

    /** Ends [editor]'s edit: on success its written files become the entry's clean files; else they are dropped. */
    public static void completeEdit(LruDiskCache cache, Object editor, boolean success) {
        synchronized (cache) {
            for (CacheEntry entry : cache.entries.values()) {
                if (entry.currentEditor != editor) continue;
                try {
                    for (int i = 0; i < entry.dirtyFiles.size(); i++) {
                        Path dirty = entry.dirtyFiles.get(i);
                        if (success && cache.fileSystem.exists(dirty)) {
                            cache.fileSystem.atomicMove(dirty, entry.cleanFiles.get(i));
                        } else {
                            cache.fileSystem.delete(dirty, false);
                        }
                    }
                } catch (IOException e) {
                    success = false;
                }
                entry.currentEditor = null;
                entry.readable = entry.readable || success;
                return;
            }
        }
    }
}
