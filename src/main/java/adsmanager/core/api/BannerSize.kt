package adsmanager.core.api

/**
 * Enum representing predefined banner ad sizes.
 */
enum class BannerSize {
    /** Standard banner */
    BANNER,

    /** Large banner */
    LARGE,

    /** Medium rectangle */
    MEDIUM_RECTANGLE,

    /** Smart banner */
    SMART
}
