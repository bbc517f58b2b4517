package adsmanager.core.analytics

import adsmanager.core.api.AdError

/**
 * Centralized definition of analytics events.
 *
 * Sub-categories mirror the SDK domains:
 * - [Initialization]: SDK setup and mediation init events
 */
object AnalyticsEvents {

    object Initialization {

        /** Fired when SDK initialization begins. */
        data class Start(
            val analyticsStack: String,
        ) : IAnalyticsEvent {
            override val name get() = "ads:initialization-start"
            override fun getParameters(): Map<String, String> = mapOf(
                "initialization_step" to "sdk init start",
                "analytics_stack" to analyticsStack,
            )
        }

        /** Fired when SDK initialization fails. */
        data class Fail(
            val error: AdError,
            val retryCount: Int,
            val startTimestamp: Long,
            val failureReason: SdkInitFailureReason? = null,
            val analyticsStack: String,
            val startMediation: Boolean = true,
        ) : IAnalyticsEvent {
            override val name = "ads:initialization-fail"
            /**
             * Duration and timestamp are read from the clock each time parameters are built, not
             * when the event is created, so building them later reports a longer duration. For
             * example, startTimestamp 1000 and a current time of 4500 give "3500". The two clock
             * reads are separate and can differ slightly.
             */
            override fun getParameters(): Map<String, String> {
                val params = mutableMapOf<String, String>(
                    "error_code" to error.errorCode(),
                    "error_description" to (error.getMessage() ?: "Unknown error"),
                    "retry_count" to retryCount.toString(),
                    "initialization_duration" to
                        (System.currentTimeMillis() - startTimestamp).toString(),
                    "analytics_stack" to analyticsStack,
                    "timestamp" to System.currentTimeMillis().toString(),
                    "start_mediation" to startMediation.toString(),
                )
                // failure_reason is left out entirely when no reason is given.
                failureReason?.let {
                    params["failure_reason"] = it.value
                }
                // is_skip is always present. It is "false" when failureReason is null or is not a
                // skip.
                params["is_skip"] = (failureReason?.isSkip == true).toString()
                return params
            }
        }

        /** Fired when a mediation SDK begins initialization. */
        data class MediationStart(
            val mediation: String,
            val sdkVersion: String,
            val userConsent: kotlin.Boolean?,
        ) : IAnalyticsEvent {
            override val name = "ads:mediation-initialization-start"
            /**
             * A null consent is sent as "unset", so consent that was never set stays distinct from
             * "false".
             */
            override fun getParameters(): Map<String, String> = mapOf(
                "mediation" to mediation,
                "sdkVersion" to sdkVersion,
                "user_consent" to (userConsent?.toString() ?: "unset"),
            )
        }

        /** Fired when a mediation SDK initialization succeeds. */
        data class MediationSuccess(
            val mediation: String,
            val sdkVersion: String,
            val startTimestamp: Long,
            val userConsent: kotlin.Boolean?,
            val extraParams: Map<String, String> = emptyMap(),
        ) : IAnalyticsEvent {
            override val name = "ads:mediation-initialization-success"
            /**
             * extraParams is added last, so any key it shares with the fixed entries wins; for
             * example, an extra "mediation" entry replaces the constructor value.
             */
            override fun getParameters(): Map<String, String> = mapOf(
                "mediation" to mediation,
                "sdkVersion" to sdkVersion,
                "mediation_initialization_duration" to
                    (System.currentTimeMillis() - startTimestamp).toString(),
                "user_consent" to (userConsent?.toString() ?: "unset"),
            ) + extraParams
        }

        /** Fired when a mediation SDK initialization fails. */
        data class MediationFail(
            val mediation: String,
            val sdkVersion: String,
            val startTimestamp: Long,
            val error: AdError,
        ) : IAnalyticsEvent {
            override val name = "ads:mediation-initialization-fail"
            /**
             * As in Fail, the duration is measured when parameters are built. A null message
             * becomes "Unknown error".
             */
            override fun getParameters(): Map<String, String> = mutableMapOf(
                "mediation" to mediation,
                "sdkVersion" to sdkVersion,
                "error_code" to error.errorCode(),
                "error_description" to (error.getMessage() ?: "Unknown error"),
                "mediation_initialization_duration" to
                    (System.currentTimeMillis() - startTimestamp).toString(),
            )
        }

        /** Fired when a mediation configuration value is invalid. */
        data class ConfigInvalid(
            val mediation: String,
            val configField: String,
            val configValue: String,
            val reason: String,
        ) : IAnalyticsEvent {
            override val name = "ads:config-invalid"
            override fun getParameters(): Map<String, String> = mapOf(
                "mediation" to mediation,
                "config_field" to configField,
                "config_value" to configValue,
                "failure_reason" to reason,
            )
        }
    }
}
