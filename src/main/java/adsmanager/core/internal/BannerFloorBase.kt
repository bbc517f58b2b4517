package adsmanager.core.internal

/** Which anchor the bid floor formula used for the current attempt. */
internal enum class BannerFloorBase(val analyticsValue: String) {
    /** Previous session ecpm × previous session multiplier, used until the floored unit fills. */
    PREVIOUS_SESSION("PREVIOUS_SESSION"),

    /** Last impression recorded this session. */
    LAST_IMPRESSION("LAST_IMPRESSION_AD"),
}
