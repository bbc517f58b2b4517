/*
 * Holds a consent flow's outcome, optional error, trace strings and duration in milliseconds.
 */
package consent

import com.beltatia.consentmanagement.ConsentError
import com.beltatia.consentmanagement.ConsentOutcome

data class ConsentFlowResult(
    val outcome: ConsentOutcome,
    val error: ConsentError?,
    val trace: String,
    val traceMs: String,
    val durationMs: Long,
)
