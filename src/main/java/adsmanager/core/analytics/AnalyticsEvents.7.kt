package adsmanager.core.analytics

import adsmanager.core.api.OfflineBypassStatus

object AnalyticsEvents {

    object Internal {
        data class Error(
            val source: String,
            val errorCode: String,
            val errorDescription: String
        ) : IAnalyticsEvent {
            override val name = "ads:internal-error"
            /**
             * The timestamp is taken each time parameters is read, not when the event is built, so
             * two reads of the same event can give different values.
             */
            override val parameters: Map<String, String>
                get() = mapOf(
                    "error_source" to source,
                    "error_code" to errorCode,
                    "error_description" to errorDescription,
                    "timestamp" to "${System.currentTimeMillis()}"
                )
        }
    }

    object MemoryManagement {
        data class CacheCleared(
            val freeMemoryMB: Long,
            val thresholdMB: Long,
            val interstitialCleared: Boolean,
            val rewardedCleared: Boolean,
            val bannerCleared: Boolean,
            val totalAdsCleared: Int
        ) : IAnalyticsEvent {
            override val name = "ads:cache-cleared-low-memory"
            /**
             * The getter runs again on every read, so the timestamp reflects when the event is
             * logged, and data class equality ignores it.
             */
            override val parameters: Map<String, String>
                get() = mapOf(
                    "free_memory_mb" to freeMemoryMB.toString(),
                    "memory_threshold_mb" to thresholdMB.toString(),
                    "ads_cleared_count" to totalAdsCleared.toString(),
                    "interstitial_cleared" to interstitialCleared.toString(),
                    "rewarded_cleared" to rewardedCleared.toString(),
                    "banner_cleared" to bannerCleared.toString(),
                    "timestamp" to System.currentTimeMillis().toString()
                )
        }
    }

    object OfflineBypass {
        data class Popup(
            val action: String,
            val failureReason: String?
        ) : IAnalyticsEvent {
            override val name = "ads:offline-bypass-popup"
            override val parameters: Map<String, String>
                get() = buildMap {
                    put("popup_action", action)
                    // The failure reason is only reported when one is present
                    failureReason?.let { put("failure_reason", it) }
                }
        }

        data class ReadFail(
            val connector: String,
            val failureReason: String
        ) : IAnalyticsEvent {
            /**
             * Unlike Popup, the failure reason here is non-null and always sent.
             */
            override val name = "ads:offline-bypass-read-fail"
            override val parameters: Map<String, String>
                get() = mapOf(
                    "connector" to connector,
                    "failure_reason" to failureReason
                )
        }

        data class Verdict(
            val status: OfflineBypassStatus,
            val internetOnly: Boolean,
            val showBlockingPopup: Boolean
        ) : IAnalyticsEvent {
            override val name = "ads:offline-bypass"
            /**
             * The status is flattened into string values because every parameter map is typed
             * String to String.
             */
            override val parameters: Map<String, String>
                get() = mapOf(
                    "is_bypassing" to status.isBypassing.toString(),
                    "bypass_trigger" to status.trigger,
                    "airplane_mode" to status.airplaneMode.toString(),
                    "wifi_enabled" to status.wifiEnabled.toString(),
                    "mobile_data_enabled" to status.mobileDataEnabled.toString(),
                    "has_active_network" to status.hasActiveNetwork.toString(),
                    "internet_only" to internetOnly.toString(),
                    "show_blocking_popup" to showBlockingPopup.toString()
                )
        }
    }

}
