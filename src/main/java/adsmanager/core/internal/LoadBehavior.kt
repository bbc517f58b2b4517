package adsmanager.core.internal

/**
 * How the waterfall is walked to fill a slot; [analyticsValue] is the name reported to analytics.
 */
enum class LoadBehavior(val analyticsValue: String) {
    HYBRID("HYBRID"),

    /**
     * Reported to analytics as PARALLEL. Renaming the constant doesn't change the reported name.
     */
    FAN_OUT("PARALLEL"),
}
