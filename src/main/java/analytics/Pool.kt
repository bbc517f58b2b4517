package analytics

/** Telemetry sink of the consent flow. */
interface Pool {
    fun send(eventName: String, params: Map<String, String>)
}
