package adsmanager.core.mediation.aps

import adsmanager.core.api.LogLevel
import adsmanager.core.utils.WildLogger
import java.util.ServiceLoader

/** Loads the optional [IApsBidLoader] implementation through [ServiceLoader]. */
internal object ApsSupport {

    /** Null when the APS module isn't bundled or its loader could not be instantiated. */
    fun createLoader(): IApsBidLoader? = try {
        // Only the first provider found is used; any other implementations on the class path are
        // ignored.
        ServiceLoader.load(IApsBidLoader::class.java, IApsBidLoader::class.java.classLoader)
            .firstOrNull()
    } catch (t: Throwable) {
        WildLogger.log("[Mediation] APS loader could not be instantiated", LogLevel.ERROR, t)
        null
    }.also {
        // Also reached after the catch above, so a failed instantiation logs both the error and
        // this warning.
        if (it == null) {
            WildLogger.log(
                "[Mediation] APS enabled but its module is not bundled, loading MAX without an Amazon bid",
                LogLevel.WARNING,
            )
        }
    }
}
