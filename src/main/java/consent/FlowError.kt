package consent

import com.beltatia.consentmanagement.ConsentError

/**
 * A flow-stage failure.
 *
 * @property code    the stage that failed.
 * @property message a human-readable description.
 */
data class FlowError(
    val code: FlowErrorCode,
    override val message: String,
) : ConsentError {
    override fun toString(): String = "Flow(code=$code, message=$message)"
}
