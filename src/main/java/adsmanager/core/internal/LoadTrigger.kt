/*
 * Lists the reasons a load can start, each with a lowercase string value that matches its name,
 * covering startup, retries, reloads after close, display failure, expiry or creative block, cache
 * misses, explicit requests, configuration changes, foregrounding and slot or track releases.
 */
package adsmanager.core.internal

enum class LoadTrigger(val value: String) {
    INITIALIZATION("initialization"),
    PHASED_INITIAL("phased_initial"),
    RETRY_AFTER_FAILURE("retry_after_failure"),
    RELOAD_AFTER_CLOSE("reload_after_close"),
    RELOAD_AFTER_DISPLAY_FAILURE("reload_after_display_failure"),
    CACHE_MISS("cache_miss"),
    EXPLICIT("explicit"),
    MANUAL_CACHE_START("manual_cache_start"),
    CONFIG_CHANGE("config_change"),
    APP_FOREGROUND("app_foreground"),
    EXPIRED_RELOAD("expired_reload"),
    RELOAD_AFTER_EXPIRY_FAILURE("reload_after_expiry_failure"),
    RELOAD_AFTER_CREATIVE_BLOCK("reload_after_creative_block"),
    NEFTA_SLOT_RELEASED("nefta_slot_released"),
    NEFTA_TRACK_RELEASED("nefta_track_released"),
    NEFTA_TRACK_COOLDOWN("nefta_track_cooldown"),
}
