/*
 * Mutable Kotlin map whose build() returns a PersistentMap, the reverse of
 * PersistentMap.builder().
 */
package app.collections.persistent;

import java.util.Map;

public interface PersistentMapBuilder extends Map, kotlin.jvm.internal.markers.KMutableMap {
    PersistentMap build();
}
