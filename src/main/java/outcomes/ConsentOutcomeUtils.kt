package outcomes

import com.beltatia.consentmanagement.ConsentOutcome

object ConsentOutcomeUtils {
    /** The consent a settled outcome stores: true/false for a decision, null for the others. */
    @JvmStatic
    fun toStoredConsent(outcome: ConsentOutcome): Any? = when (outcome) {
        ConsentOutcome.GRANTED -> true
        ConsentOutcome.DENIED -> false
        else -> null
    }
}
