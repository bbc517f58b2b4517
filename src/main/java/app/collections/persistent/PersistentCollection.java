/*
 * Marker interface that joins PersistentSet and Collection with the Kotlin read-only mapped
 * marker; it declares no members of its own.
 */
package app.collections.persistent;

import java.util.Collection;

public interface PersistentCollection extends PersistentSet, Collection, kotlin.jvm.internal.markers.KMappedMarker {
}
