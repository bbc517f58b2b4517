package adsmanager.core.debug

/**
 * An ad behavior the debug console can force in place of the SDK's own decision.
 */
public enum class ForcedAdBehavior(
    public val label: String,
    public val effect: String
) {
    /**
     * NONE is the only value that leaves every show to the SDK's configured decision.
     */
    NONE("Off", "the SDK decides every show as configured"),
    AD_SWAP("Force ad swap", "every show serves the other ad type"),
    BACK_TO_BACK("Force back-to-back", "every show chains two cached ads"),
    DISPLAY_ERROR(
        "Force display error",
        "every show fails to display and reports the display-failed callback"
    ),
    NOT_WORTH_SHOWING(
        "Force not worth showing",
        "every interstitial is withheld as worth less than the banner it would displace"
    )
}
