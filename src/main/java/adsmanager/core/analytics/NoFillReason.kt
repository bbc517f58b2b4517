package adsmanager.core.analytics

/**
 * Why a fill check found no ad.
 */
enum class NoFillReason(val value: String) {
    NOT_INITIALIZED("not_initialized"),
    NO_CACHED_AD("no_cached_ad"),
}
