package adsmanager.core.mediation.max

import adsmanager.core.api.LogLevel
import adsmanager.core.utils.WildLogger

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Best-effort reader for the AppLovin MAX SDK `viewability_flags` extra
 * parameter, read from the `extraParameters` map of the banner's
 * `MaxAdViewImpl`.
 *
 * STABILITY:
 *   - Reading from `extraParameters` is best-effort. If the field's name or
 *     type changes, reads return `-1`.
 *   - Failure modes are silent: a `Throwable` from the lookup returns
 *     `-1` so the diagnostic doesn't crash a banner lifecycle.
 *   - The unreadable case is logged only once per process (via
 *     [unreadableReported]).
 */
internal object AppLovinViewabilityProbe {

    /** Key the SDK writes into the banner's `extraParameters` map. */
    const val VIEWABILITY_FLAGS_KEY = "viewability_flags"

    /** One-shot warning latch — the "we couldn't read viewability_flags" log
     *  fires only the first time we hit the unreadable path in this process. */
    internal val unreadableReported = AtomicBoolean(false)

    /**
     * Reads the AppLovin SDK `viewability_flags` value from the banner's
     * underlying `MaxAdViewImpl`. Returns a sentinel of `-1` when the value
     * is absent or can't be read (we fail soft).
     */
    fun readBannerViewabilityFlags(banner: Any?): Long {
        // Any missing link in the chain logs a warning once per process and yields the -1
        // sentinel.
        val impl = banner
            ?.let(::resolveImpl)
            ?: return unreadable("NO_IMPL")
        val params = paramsMap(impl)
            ?: return unreadable("NO_PARAMS")
        // An absent key returns -1 without logging; a non-numeric value is unreadable.
        val raw = params[VIEWABILITY_FLAGS_KEY]
            ?: return -1L
        // Any Number subtype is accepted: an Int widens, a Double is truncated. A stored -1 cannot
        // be told apart from the sentinel.
        if (raw is Number) return raw.toLong()
        return unreadable("NOT_A_NUMBER")
    }

    /** Resolves the `MaxAdViewImpl` stored on `<banner>`.
     *
     *  Matches the first declared field whose type's simple name is
     *  `MaxAdViewImpl`, walking up the class hierarchy.
     */
    private fun resolveImpl(banner: Any): Any? {
        var c: Class<*>? = banner.javaClass
        // The most-derived class is checked first, so a matching field on a subclass wins over one
        // higher up.
        while (c != null && c != Any::class.java) {
            try {
                for (f in c.declaredFields) {
                    if (f.type.simpleName == "MaxAdViewImpl") {
                        f.isAccessible = true
                        return f.get(banner)
                    }
                }
            } catch (_: Throwable) {
                // A reflection failure ends the whole walk rather than trying the superclass.
                return null
            }
            c = c.superclass
        }
        return null
    }

    /** Gets the `extraParameters` map from the `MaxAdViewImpl` instance,
     *  walking up the class hierarchy until the field is found. */
    private fun paramsMap(impl: Any): Map<*, *>? {
        var c: Class<*>? = impl.javaClass
        while (c != null && c != Any::class.java) {
            try {
                // getDeclaredField sees only this class's own fields, hence the manual superclass
                // walk.
                val f = c.getDeclaredField("extraParameters").apply { isAccessible = true }
                // A field that exists but is not a Map yields null, which the caller reports as
                // NO_PARAMS.
                @Suppress("UNCHECKED_CAST")
                return f.get(impl) as? Map<*, *>
            } catch (_: NoSuchFieldException) {
                c = c.superclass
            } catch (_: Throwable) {
                return null
            }
        }
        return null
    }

    private fun unreadable(reason: String): Long {
        // compareAndSet lets only the first caller log, even under concurrent calls; later reasons
        // are never logged.
        if (unreadableReported.compareAndSet(false, true)) {
            WildLogger.log("[Banner] viewability flags unreadable reason=$reason", LogLevel.WARNING)
        }
        return -1L
    }
}
