package adsmanager.core.configuration

import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.SerializationException

/**
 * Coarse classification of a config decode/fetch failure.
 * Extracts the property path (e.g. "at path: \$.segment") from the first
 * [IllegalArgumentException] in the cause chain. Returns e.g.
 * "reason=type_mismatch path=\$.segment".
 */
internal object ConfigDecodeReason {

    /**
     * The colon after "at path" is optional, and the path runs up to the next whitespace.
     */
    private val PATH_REGEX = Regex("at path:? (\\$\\S*)")

    /** The last throwable reachable through [Throwable.cause]. */
    private fun innermost(error: Throwable): Throwable =
        generateSequence(error) { it.cause }.last()

    /**
     * Never throws. If no IllegalArgumentException is in the chain, it reports the innermost
     * throwable's simple class name.
     */
    fun of(error: Throwable): String {
        // Decode failures surface as an IllegalArgumentException somewhere in the cause chain;
        // its own message carries the property path.
        val serialization = generateSequence(error) { it.cause }
            .firstOrNull { it is IllegalArgumentException }
        if (serialization == null) {
            return "reason=unknown exception=${innermost(error).javaClass.simpleName}"
        }
        // A message without a path gives only the reason, with no path field.
        val path = PATH_REGEX.find(serialization.message.orEmpty())?.groupValues?.get(1)
        // MissingFieldException must stay before SerializationException, its superclass, or it
        // would be reported as type_mismatch.
        val kind = when (serialization) {
            is MissingFieldException -> "missing_field field=${serialization.missingFields.joinToString(",")}"
            // Only subclasses of SerializationException count as a type mismatch; the base class itself is an invalid value
            is SerializationException -> if (serialization::class.java != SerializationException::class.java) {
                "type_mismatch"
            } else {
                "invalid_value"
            }
            else -> "invalid_value"
        }
        return if (path != null) "reason=$kind path=$path" else "reason=$kind"
    }
}
