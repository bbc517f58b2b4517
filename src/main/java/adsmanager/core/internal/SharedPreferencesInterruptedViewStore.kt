/*
 * Persists at most one InterruptedView as JSON under a single key in private SharedPreferences,
 * where a save replaces any earlier value and clear removes it.
 */
package adsmanager.core.internal

import android.content.SharedPreferences
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json

/** SharedPreferences-backed [InterruptedViewStore] persisting a single in-flight [InterruptedView] as JSON. */
public class SharedPreferencesInterruptedViewStore(context: android.content.Context) : InterruptedViewStore {

    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS_NAME, android.content.Context.MODE_PRIVATE)

    override fun load(): InterruptedView? {
        // Nothing stored yields null, and the next branch also yields null for text that fails to
        // decode.
        val text = prefs.getString(KEY_PENDING, null) ?: return null
        return try {
            json.decodeFromString(InterruptedView.serializer(), text)
        } catch (_: SerializationException) {
            null
        }
    }

    override fun save(view: InterruptedView) {
        // commit writes synchronously, so the record is on disk before this returns; its boolean
        // result is ignored.
        prefs.edit().putString(KEY_PENDING, json.encodeToString(InterruptedView.serializer(), view)).commit()
    }

    override fun clear() {
        prefs.edit().remove(KEY_PENDING).commit()
    }

    companion object {
        private const val PREFS_NAME = "wild_ads_interrupted_view"
        private const val KEY_PENDING = "pending_view"
        /**
         * ignoreUnknownKeys lets stored JSON that holds fields InterruptedView does not declare
         * still decode.
         */
        private val json = Json { ignoreUnknownKeys = true }
    }
}
