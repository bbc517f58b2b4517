package adsmanager.core.configuration

/** What caused a config fetch; [value] is its reported name. */
enum class ConfigFetchTrigger(val value: String) {
    /**
     * The value strings, not the constant names, are what gets reported.
     */
    INIT("init"),
    RECOVERY("recovery"),
    PLAYER_CHANGE("player_change"),
    PARAMS_CHANGE("params_change"),
    FOREGROUND("foreground"),
}
