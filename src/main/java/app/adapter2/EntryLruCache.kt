/*
 * An LRU cache whose behaviour depends on the constructor used. With a ConfigStore (kind 0), a
 * miss makes create() apply or load that app id's config and then read the result from the store's
 * configCache. With a MemoryCacheOwner (kind 1), entries are weighed by their recorded size, and
 * any entry that leaves the cache is handed to the owner's weakCache. Each override checks kind
 * and otherwise falls back to BoundedLruCache.
 */
package app.adapter2

import android.text.TextUtils
import checks.ArgumentChecks
import coil.memory.MemoryCache.Key
import com.google.android.gms.internal.measurement.N0
import com.google.android.gms.internal.measurement.v_2
import java.util.LinkedHashMap
import lrucache.BoundedLruCache
import memcache.CachedValue
import memowner.MemoryCacheOwner
import weakcache.WeakValueCache

class EntryLruCache : BoundedLruCache {
    /**
     * Selects the branch in every override: 0 is set by the ConfigStore constructor and 1 by the
     * MemoryCacheOwner constructor.
     */
    val kind: Int
    val owner: Any?

    constructor(store: ConfigStore?) : super(20) {
        kind = 0
        owner = store
    }

    constructor(maxSize: Int, memoryCacheOwner: MemoryCacheOwner?) : super(maxSize) {
        kind = 1
        owner = memoryCacheOwner
    }

    /**
     * Runs on a miss. For kind 0 the key must be a non-empty app id, and the store must pass
     * checkReady. Null is returned when the stored config is absent or its m() is zero.
     */
    override fun create(key: Any): Any? {
        when (kind) {
            0 -> {
                val appId = key as String
                ArgumentChecks.checkNotEmpty(appId)

                val store = owner as ConfigStore
                store.checkReady()
                ArgumentChecks.checkNotEmpty(appId)

                if (!TextUtils.isEmpty(appId)) {
                    val config = store.configs[appId] as N0?
                    if (config != null && config.m() != 0) {
                        if (store.configs.containsKey(appId) && store.configs[appId] != null) {
                            store.applyConfig(appId, store.configs[appId] as N0)
                        } else {
                            store.loadConfig(appId)
                        }
                        val cache = store.configCache
                        // The configCache entries are copied into a new map while holding
                        // cache.lock, so the lookup below reads a stable snapshot after the lock
                        // is released.
                        val map = synchronized(cache.lock) {
                            val set = cache.entryMap.linkedMap.entries
                            val size = set.size
                            val snapshot = LinkedHashMap<Any?, Any?>(size)
                            val set1 = cache.entryMap.linkedMap.entries
                            for (entry in set1) {
                                snapshot.put(entry.key, entry.value)
                            }
                            snapshot
                        }
                        return map[appId] as v_2?
                    }
                }

                return null
            }
            else -> return super.create(key)
        }
    }

    /**
     * For kind 1, a value that is evicted or replaced is passed to weakCache.set with its bitmap,
     * extras and size.
     */
    override fun entryRemoved(key: Any, oldValue: Any, newValue: Any?) {
        when (kind) {
            1 -> {
                val cacheKey = key as Key
                val removed = oldValue as CachedValue
                ((owner as MemoryCacheOwner).weakCache as WeakValueCache).set(cacheKey, removed.bitmap, removed.extras, removed.size)
            }
            else -> super.entryRemoved(key, oldValue, newValue)
        }
    }

    /**
     * For kind 1, maxSize is measured in CachedValue.size units rather than entry counts. For
     * example, with maxSize 100, two values of size 60 cannot both stay.
     */
    override fun sizeOf(key: Any, value: Any): Int {
        when (kind) {
            1 -> return (value as CachedValue).size
            else -> return super.sizeOf(key, value)
        }
    }
}
