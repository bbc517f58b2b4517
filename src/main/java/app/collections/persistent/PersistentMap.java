/*
 * Read-only Kotlin-mapped Map whose builder() hands back a mutable PersistentMapBuilder.
 */
package app.collections.persistent;

import java.util.Map;

public interface PersistentMap extends Map, kotlin.jvm.internal.markers.KMappedMarker {
    PersistentMapBuilder builder();
}
