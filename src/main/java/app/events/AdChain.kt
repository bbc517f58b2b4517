/*
 * Holds one ad chain's fixed identifiers and start time, plus mutable attempt and history lists
 * and a counter.
 */
package app.events

import java.util.ArrayList

class AdChain(
    val chainId: String,
    val startMillis: Long,
    val adType: String,
    val adUnitId: String,
    val mediation: String,
    var label: String?,
) {
    val attempts = ArrayList<AttemptRecord>()
    val history = ArrayList<String>()
    var nextAttemptId = 0
}
