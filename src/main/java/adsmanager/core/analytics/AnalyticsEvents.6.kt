package adsmanager.core.analytics

import adsmanager.core.configuration.ConfigSource
import adsmanager.core.configuration.NeftaOptimizationType

object AnalyticsEvents {

     object Initialization {

         data class NeftaFail(
             val errorCode: String,
             val errorDescription: String,
             val sdkVersion: String?,
             val durationMs: Long?
         ) : IAnalyticsEvent {
             override val name: String = "ads:nefta-initialization-fail"
             override val parameters: Map<String, String>
                 get() = buildMap {
                     put("error_code", errorCode)
                     put("error_description", errorDescription)
                     // A null sdkVersion or durationMs leaves its key out rather than sending
                     // "null".
                     sdkVersion?.let { put("nefta_sdk_version", it) }
                     durationMs?.let { put("nefta_initialization_duration", it.toString()) }
                 }
         }

         data class NeftaStart(
             val sdkVersion: String,
             val optimizationType: NeftaOptimizationType,
             val userConsent: Boolean
         ) : IAnalyticsEvent {
             override val name: String = "ads:nefta-initialization-start"
             /**
              * The session params are added with plus, so on a duplicate key their value replaces
              * the one listed here.
              */
             override val parameters: Map<String, String>
                 get() = mapOf(
                     "nefta_sdk_version" to sdkVersion,
                     "nefta_optimization_type" to optimizationType.name,
                     "user_consent" to userConsent.toString()
                 ) + Initialization.sessionParams(optimizationType)
         }

         data class NeftaSuccess(
             val sdkVersion: String,
             val nuid: String,
             val durationMs: Long
         ) : IAnalyticsEvent {
             override val name: String = "ads:nefta-initialization-success"
             override val parameters: Map<String, String>
                 get() = mapOf(
                     "nefta_sdk_version" to sdkVersion,
                     "nefta_nuid" to nuid,
                     "nefta_initialization_duration" to durationMs.toString(),
                 )
         }

         data class Start(
             val webViewVersion: String,
             val startMediation: Boolean = true,
         ) : IAnalyticsEvent {
             override val name: String = "ads:initialization-start"
             /**
              * The timestamp is taken on each read of parameters, not at construction.
              */
             override val parameters: Map<String, String>
                 get() = mapOf(
                     "timestamp" to System.currentTimeMillis().toString(),
                     "webview_version" to webViewVersion,
                     "start_mediation" to startMediation.toString()
                 )
         }

         data class Success(
             val startTimestamp: Long,
             val analyticsStack: String,
             val startMediation: Boolean = true,
             val configSource: String = ConfigSource.REMOTE.value,
         ) : IAnalyticsEvent {
             override val name: String = "ads:initialization-success"
             /**
              * The map is rebuilt on each read, so two reads of parameters can give different
              * duration and timestamp values.
              */
             override val parameters: Map<String, String>
                 get() = mapOf(
                     "initialization_duration" to (System.currentTimeMillis() - startTimestamp).toString(),
                     "analytics_stack" to analyticsStack,
                     "timestamp" to System.currentTimeMillis().toString(),
                     "start_mediation" to startMediation.toString(),
                     "config_source" to configSource,
                 )
         }

         data class WebViewPreloadFail(
             val mediation: String,
             val sdkVersion: String,
             val errorType: String,
             val errorMessage: String?,
         ) : IAnalyticsEvent {
             override val name: String = "ads:webview-preload-fail"
             override val parameters: Map<String, String>
                 get() = buildMap {
                     put("mediation", mediation)
                     put("sdkVersion", sdkVersion)
                     // errorType is reported under the error_code key.
                     put("error_code", errorType)
                     put("timestamp", System.currentTimeMillis().toString())
                     // Blank messages are not reported
                     errorMessage?.takeIf { it.isNotBlank() }?.let {
                         put("error_description", it)
                     }
                 }
         }
     }
}
