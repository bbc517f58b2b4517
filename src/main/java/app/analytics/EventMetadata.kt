/*
 * Bundles a session id, a timestamp and a map of extra keys; the second constructor only reorders
 * its arguments.
 */
package app.analytics

data class EventMetadata(
    val sessionId: String,
    val timestamp: Long,
    val additionalCustomKeys: Map<*, *>
) {
    /**
     * Takes the map before the timestamp and forwards both in primary-constructor order.
     */
    constructor(sessionId: String, additionalCustomKeys: Map<*, *>, timestamp: Long) :
        this(sessionId, timestamp, additionalCustomKeys)
}
