package adsmanager.core.internal

import android.app.Activity
import android.view.Window

import java.lang.ref.WeakReference
import java.util.Collections
import java.util.WeakHashMap

/**
 * Observes host-app input by wrapping the host Activity's `Window.Callback` with an
 * [InterceptingWindowCallback].
 *
 * Multiple activities each get their own wrap; [onTouchingChanged] fires with `true` when a
 * finger goes down and with `false` only when the last touching window clears.
 */
class IdleInputHook(
    /** Invoked on observed user input. */
    private val onInput: () -> Unit,
    /** Invoked when a touch starts or when the last touch ends. */
    private val onTouchingChanged: (Boolean) -> Unit = { _: Boolean -> },
) {
    // Weak keys let destroyed Windows drop out without detachAll.
    private val attachedWindows = WeakHashMap<Window, WeakReference<InterceptingWindowCallback>>()
    private val touchingWindows: MutableSet<InterceptingWindowCallback> =
        Collections.newSetFromMap(WeakHashMap<InterceptingWindowCallback, Boolean>())

    fun fingerDown(callback: InterceptingWindowCallback) {
        touchingWindows.add(callback)
        // Fires true on every finger-down, even when another window is already touching.
        onTouchingChanged(true)
    }

    fun lastFingerUp(callback: InterceptingWindowCallback) {
        // False fires only if this callback was touching and no other window still is. A stray
        // lift for an untracked callback is ignored.
        if (touchingWindows.remove(callback) && touchingWindows.isEmpty()) {
            onTouchingChanged(false)
        }
    }

    /**
     * Wraps [activity]'s Window callback with an [InterceptingWindowCallback]. Re-attaching to a
     * Window that already carries our wrapper does not wrap it again; a Window whose callback
     * was replaced after our wrap is left alone.
     */
    fun attach(activity: Activity) {
        val window = activity.window ?: return
        val existingCallback = window.callback ?: return
        val previous = attachedWindows[window]?.get()
        // Proceeds only when no live wrapper is recorded or the callback is back to that wrapper's
        // delegate. Our still-installed wrapper or a foreign callback is left alone.
        if (previous != null && existingCallback !== previous.delegate) return

        // An existing InterceptingWindowCallback is recorded, not nested inside another.
        val callback = if (existingCallback is InterceptingWindowCallback) {
            existingCallback
        } else {
            val wrapper = InterceptingWindowCallback(
                existingCallback,
                onInput,
                ::fingerDown,
                ::lastFingerUp,
            )
            window.callback = wrapper
            wrapper
        }
        attachedWindows[window] = WeakReference(callback)
    }

    /** Restores every wrapped Window's original callback and forgets those Windows. */
    fun detachAll() {
        // Listeners get a final false before the callbacks are unhooked.
        if (touchingWindows.isNotEmpty()) {
            touchingWindows.clear()
            onTouchingChanged(false)
        }
        // Removal is deferred to avoid changing the map while iterating its keys. Windows no
        // longer holding our wrapper stay recorded.
        val retainedWindows = ArrayList<Window>()
        for (window in attachedWindows.keys) {
            val wrapper = window.callback as? InterceptingWindowCallback ?: continue
            window.callback = wrapper.delegate
            retainedWindows.add(window)
        }
        retainedWindows.forEach { window -> attachedWindows.remove(window) }
    }
}
