package com.beltatia.consentmanagement

/** How a consent flow ended (telemetry: Granted, Denied, NotApplicable, Unavailable, Error). */
enum class ConsentOutcome {
    GRANTED,
    DENIED,
    NOT_REQUIRED,
    UNAVAILABLE,
    ERROR,
}
