package adsmanager.core.mediation.max

/**
 * Pushes the bid ceiling to MAX through a parameter handed to a caller-supplied setter.
 *
 * A null ceiling clears the parameter, but only if a ceiling was pushed before.
 */
internal class MaxBidCeilingParameter {

    /** True while a non-null ceiling is applied, so that a later null clears it. */
    @Volatile
    private var pushed = false

    /**
     * @param ceiling the ceiling, or null to withdraw it.
     * @param apply   receives the parameter key and its value (null to clear it).
     */
    fun push(ceiling: Double?, apply: (parameter: String, value: String?) -> Unit) {
        // A null with nothing pushed is skipped, so the setter is never asked to clear a parameter
        // that was never set.
        if (ceiling == null && !pushed) return
        pushed = ceiling != null
        apply("mCv4b", ceiling?.toString())
    }

    /** Forgets any pushed ceiling, so a later null no longer clears the parameter. */
    fun reset() {
        pushed = false
    }
}
