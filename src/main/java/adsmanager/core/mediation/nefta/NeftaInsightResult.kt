package adsmanager.core.mediation.nefta

/**
 * Outcome of one insight request, kept separate from the floor value so a caller can log why a
 * cycle fell back.
 */
enum class NeftaInsightResult(val value: String) {
    /**
     * An insight that carried a price for the floor.
     */
    PRICED("priced"),
    /** An insight arrived but carried no price. */
    UNPRICED("unpriced"),
    NO_INSIGHT("no_insight"),
    TIMEOUT("timeout"),
}
