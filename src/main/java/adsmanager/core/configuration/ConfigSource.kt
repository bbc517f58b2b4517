package adsmanager.core.configuration

/** Where the active config came from; [value] is its reported name. */
enum class ConfigSource(val value: String) {
    /**
     * The value strings, not the constant names, are the reported source names.
     */
    REMOTE("remote"),

    DISK_CACHE("disk_cache"),

    DEFAULT("default"),
}
