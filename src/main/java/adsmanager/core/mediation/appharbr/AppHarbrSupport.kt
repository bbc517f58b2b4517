package adsmanager.core.mediation.appharbr

import adsmanager.core.api.LogLevel
import adsmanager.core.utils.WildLogger

import java.util.ServiceLoader

/**
 * Finds the AppHarbr bridge at runtime.
 */
internal object AppHarbrSupport {

    /**
     * Loads the first [IAppHarbrBridge] registered with [ServiceLoader]. Any failure is logged and
     * treated as no bridge; a missing bridge is logged as well and yields `null`.
     */
    fun createBridge(): IAppHarbrBridge? {
        val bridge = try {
            // The interface's own class loader is used for the lookup, and any further registered
            // providers are ignored.
            ServiceLoader.load(
                IAppHarbrBridge::class.java,
                IAppHarbrBridge::class.java.classLoader,
            ).firstOrNull()
        } catch (throwable: Throwable) {
                WildLogger.log(
                    "[Mediation] appharbr bridge could not be instantiated",
                    LogLevel.ERROR,
                    throwable,
                )
                null
        }

        // A failed instantiation also reaches here, so it logs an ERROR and then this WARNING.
        if (bridge == null) {
            WildLogger.log("[Mediation] appharbr enabled but its module is not bundled", LogLevel.WARNING)
        }

        return bridge
    }
}
