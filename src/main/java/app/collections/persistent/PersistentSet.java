/*
 * Marker interface that joins Set and Collection with the Kotlin read-only mapped marker and
 * declares no members.
 */
package app.collections.persistent;

import java.util.Collection;
import java.util.Set;

public interface PersistentSet extends Set, Collection, kotlin.jvm.internal.markers.KMappedMarker {
}
