package callbacks

import consent.ConsentFlowResult

/** Receives the result of a consent flow. */
fun interface ResultCallback {
    fun deliver(result: ConsentFlowResult)
}
