/*
 * Finds optional reporter implementations through ServiceLoader once, on first access to
 * installed, and fans lifecycle calls out to them. If loading fails, the error is logged and the
 * list is empty.
 */
package adsmanager.core.mediation.max

import adsmanager.core.api.LogLevel
import adsmanager.core.utils.WildLogger

import java.util.ServiceLoader

internal object MaxExternalMediationReporters {

    val installed: List<IMaxExternalMediationReporter> by lazy {
        try {
            // Providers are created while toList iterates, so one failing provider throws here and
            // every provider is dropped.
            ServiceLoader.load(
                IMaxExternalMediationReporter::class.java,
                IMaxExternalMediationReporter::class.java.classLoader,
            ).toList()
        } catch (throwable: Throwable) {
            WildLogger.log("[Mediation] MAX lifecycle reporter could not be instantiated", LogLevel.ERROR, throwable)
            emptyList()
        }
    }

    fun notify(reporters: List<IMaxExternalMediationReporter>, block: IMaxExternalMediationReporter.() -> Unit) {
        for (reporter in reporters) {
            // Each reporter is guarded on its own, so one that throws is logged and the rest still
            // run.
            try {
                reporter.block()
            } catch (throwable: Throwable) {
                WildLogger.log("[Mediation] MAX lifecycle reporter threw", LogLevel.ERROR, throwable)
            }
        }
    }
}
