package adsmanager.core.api

import adsmanager.core.legacy.TFGLegacyWrapper
import adsmanager.core.platform.WLPPlatformWrapper

import android.app.Activity

/**
 * Selects the analytics stack wrapper based on what the host app ships on
 * its classpath. The host app is responsible for declaring the analytics
 * dependency.
 *
 * Resolution order: the standalone analytics (TOPAZ) wrapper first, then the
 * Platform wrapper. If neither can be bound the builder throws a clear
 * [IllegalStateException].
 */
class PlatformWrapperBuilder {
    companion object {
        /**
         * Stacks tried by [build], in order.
         */
        internal val defaultAttempts: List<StackAttempt> = listOf(
            StackAttempt("TOPAZ") { context -> TFGLegacyWrapper(context) },
            StackAttempt("PLATFORM") { context -> WLPPlatformWrapper(context) },
        )

        // Runs the action, ignoring any exception it throws.
        private fun touch(action: () -> Unit) {
            // Catches Exception only, so Errors such as NoClassDefFoundError still reach build.
            try {
                action()
            } catch (_: Exception) {
                // touch is a best-effort reference, not a behavior.
            }
        }

        /**
         * Calls the wrapper's vendor reads once so a linkage failure surfaces
         * while building. Exceptions from the calls are ignored.
         */
        private fun touchVendorApi(wrapper: IPlatformWrapper) {
            // Each read is wrapped on its own, so one throwing Exception does not skip the rest.
            touch { wrapper.isFirstSession() }
            touch { wrapper.getFirstInstallId() }
            touch { wrapper.getSessionCount() }
            touch { wrapper.getActivateDateTimestamp() }
        }

        /**
         * Labels which analytics implementation is active, for diagnostics.
         */
        fun analyticsStackName(wrapper: IPlatformWrapper): String = when (wrapper) {
            is WLPPlatformWrapper -> "PLATFORM"
            is TFGLegacyWrapper -> "TOPAZ"
            else -> "UNKNOWN"
        }

        /**
         * Builds the analytics wrapper for the supplied [activity] using the
         * default stack attempts.
         */
        fun build(activity: Activity): IPlatformWrapper = build(activity, defaultAttempts)

        /**
         * A named analytics stack and the factory that binds it.
         */
        internal class StackAttempt(val stack: String, val factory: (Activity) -> IPlatformWrapper)

        /**
         * Tries each stack's factory in order. Only a missing stack
         * (NoClassDefFoundError) advances to the next attempt; an
         * ExceptionInInitializerError means the stack is present but broken
         * and is thrown. Any other LinkageError is recorded and reported as an
         * outdated dependency if no stack can be bound.
         */
        internal fun build(activity: Activity, attempts: List<StackAttempt>): IPlatformWrapper {
            // Keyed by stack name; a later failure of the same name replaces the earlier one.
            val incompatible = linkedMapOf<String, LinkageError>()
            for (attempt in attempts) {
                try {
                    val wrapper = attempt.factory(activity)
                    // Errors are not Exceptions, so a LinkageError from a vendor read passes
                    // through touch and is caught below like one from the factory; only then does
                    // this stack count as bound.
                    touchVendorApi(wrapper)
                    return wrapper
                } catch (_: NoClassDefFoundError) {
                    // this stack is not the host's; try the next one
                } catch (error: ExceptionInInitializerError) {
                    // Stops the loop, so a later stack is never tried once an earlier one fails to
                    // initialize.
                    throw IllegalStateException(
                        "[WildAdsSDK] The ${attempt.stack} analytics stack is present but failed " +
                            "to initialize (${error.cause}). This is not a version problem, and the " +
                            "Ads SDK will not quietly bind a different stack and report this game's " +
                            "ads analytics somewhere it did not choose \u2014 fix that stack's setup.",
                        error,
                    )
                } catch (error: LinkageError) {
                    // This catch must stay after the NoClassDefFoundError and
                    // ExceptionInInitializerError catches, since both are LinkageError subclasses
                    // and would otherwise land here.
                    incompatible[attempt.stack] = error
                }
            }

            // An incompatible PLATFORM is reported ahead of TOPAZ even though TOPAZ is tried
            // first.
            if (incompatible.containsKey("PLATFORM")) {
                throw IllegalStateException(
                    "[WildAdsSDK] The platform sdk on this app's classpath is older than this " +
                        "SDK supports: com.beltatia:platform must resolve to " +
                        "1.55.0 or newer " +
                        "(missing: ${incompatible["PLATFORM"]?.message}). Move the pin.",
                    incompatible["PLATFORM"],
                )
            }
            if (incompatible.containsKey("TOPAZ")) {
                throw IllegalStateException(
                    "[WildAdsSDK] The standalone analytics sdk on this app's classpath is older " +
                        "than this SDK supports: com.eldatec.libs:analytics " +
                        "must resolve to 2.0.0 or newer " +
                        "(missing: ${incompatible["TOPAZ"]?.message}). Move the pin.",
                    incompatible["TOPAZ"],
                )
            }

            // Reached when every attempt hit NoClassDefFoundError, or when attempts is empty.
            throw IllegalStateException(
                "[WildAdsSDK] No analytics stack found in this app. The Ads SDK ships neither: " +
                    "the app must declare and initialize its own analytics dependency, either " +
                    "com.beltatia:platform (>= 1.55.0) " +
                    "or com.eldatec.libs:analytics " +
                    "(>= 2.0.0), before constructing WildlifeAdsManager.",
            )
        }
    }
}
