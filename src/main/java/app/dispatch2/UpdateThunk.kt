/*
 * Either forwards its six slots to a parser call in order (kind 0) or, for any other kind, updates
 * a SavedValueHolder and re-registers it when its registry or key changed.
 */
package app.dispatch2

import com.inmobi.media.Rn
import java.io.Serializable
import java.util.ArrayList
import org.xmlpull.v1.XmlPullParser
import saveable.SaveRegistry
import saveable.SavedValueHolder
import savers.Saver

// Runs a parser call or updates a saved value holder, chosen by kind.
class UpdateThunk(
    val target: Any?,
    val firstArg: Any?,
    val secondArg: Any?,
    val serialArg: Serializable?,
    val thirdArg: Any?,
    val fourthArg: Any?,
    val kind: Int,
) : () -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? = when (kind) {
        0 -> Rn.a(
            target as XmlPullParser,
            firstArg as kotlin.jvm.internal.Ref.BooleanRef,
            secondArg as Rn,
            serialArg as kotlin.jvm.internal.Lambda<*>,
            thirdArg as kotlin.jvm.internal.Lambda<*>,
            fourthArg as ArrayList<Any?>,
        )
        else -> UpdateThunk.updateHolder(target, firstArg, secondArg, serialArg, thirdArg, fourthArg)
    }

    private companion object {
        // Re-registers the holder's entry when its registry or key changed.
        @Suppress("UNCHECKED_CAST")
        fun updateHolder(
            target: Any?,
            firstArg: Any?,
            secondArg: Any?,
            serialArg: Any?,
            thirdArg: Any?,
            fourthArg: Any?,
        ): Any? {
            val store = target as SavedValueHolder
            val registry = secondArg as SaveRegistry?
            var dirty = false
            // The registry counts as changed only when it is a different instance, compared by
            // reference, while the key below is compared with equals.
            if (store.registry !== registry) {
                store.registry = registry
                dirty = true
            }
            val key = serialArg as String?
            if (store.key != key) {
                store.key = key
                dirty = true
            }
            // Saver, value and inputs are written on every call without marking the holder dirty;
            // only a registry or key change triggers re-registration.
            store.saver = firstArg as Saver?
            store.value = thirdArg
            store.inputs = fourthArg as Array<Any?>?
            store.entry?.let { shown ->
                if (dirty) {
                    shown.unregister()
                    store.entry = null
                    store.register()
                }
            }
            return Unit
        }
    }
}
