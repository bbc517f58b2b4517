/* Stand-in for kotlinx.serialization's internal serializer cache (ConcurrentHashMapCache) (its CacheEntry) (not the real library). */
package serializers;

import kotlinx.serialization.KSerializer;

public final class SerializerHolder {
    public final KSerializer<?> serializer;

    public SerializerHolder(KSerializer<?> serializer) {
        this.serializer = serializer;
    }
}
