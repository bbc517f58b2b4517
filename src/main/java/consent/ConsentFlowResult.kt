/*
 * Holds a consent flow's outcome, optional error, trace strings and duration in milliseconds.
 */
package consent

import com.beltatia.consentmanagement.ConsentError
import com.beltatia.consentmanagement.ConsentOutcome

data class ConsentFlowResult(
    @JvmField val outcome: ConsentOutcome,
    @JvmField val error: ConsentError?,
    @JvmField val trace: String,
    @JvmField val traceMs: String,
    @JvmField val durationMs: Long,
)
