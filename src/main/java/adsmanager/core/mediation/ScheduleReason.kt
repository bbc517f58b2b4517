package adsmanager.core.mediation

/** Why the next floored banner try was scheduled: the retry timer or a banner impression. */
enum class ScheduleReason {
    TIMER,
    IMPRESSION,
}
