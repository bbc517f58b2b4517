/* Stand-in for kotlinx.serialization's internal serializer cache (ConcurrentHashMapCache) (not the real library). */
package serializers;

import kotlin.reflect.KClass;
import kotlinx.serialization.KSerializer;

public interface SerializerLookup {
    KSerializer<?> serializerFor(KClass<?> key);
}
