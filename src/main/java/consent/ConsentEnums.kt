package consent

/** Flow-level error codes. */
enum class FlowErrorCode { NOT_ENABLED, ALREADY_IN_PROGRESS, FLOW_ABANDONED }

/** The two consent surfaces. */
enum class FlowType { CONSENT, PRIVACY_OPTIONS }

/** Consent-provider (UMP) error codes. */
enum class ProviderErrorCode { INTERNAL, NETWORK, INVALID_OPERATION, TIMEOUT, UNAVAILABLE, NO_PRESENTER, UNKNOWN }

/** Log levels; a message is dropped when its severity is above the minimum level's. */
enum class LogLevel(val priority: Int) {
    DEBUG(3), INFO(2), WARNING(1), ERROR(0);

    val severity: Int get() = priority
}

/** Log areas. */
enum class LogTag { Flow, Init, Persist, Provider, Telemetry }

/** UMP consent status, in UMP's order. */
enum class ConsentStatus { UNKNOWN, NOT_REQUIRED, REQUIRED, OBTAINED }

/** Debug geography for the provider, in UMP's order. */
enum class DebugGeography { EEA, NOT_EEA, REGULATED_US_STATE, OTHER }

/** Region as UMP reports it for privacy options. */
enum class ConsentRegion { EEA, NOT_EEA, REGULATED_US_STATE, OTHER }

/** The decision read from the consent data on the device. */
enum class FetchBodyCoroutine { GRANTED, DENIED, NOT_APPLICABLE }
