/*
 * Records one attempt's UUID, number, optional bounds, tag, label and timeout. lastSentTime,
 * priority and retries are mutable and start at -1, 'p' and -1.
 */
package app.events

import java.util.UUID

class AttemptRecord {
    val attemptId: UUID
    val attemptNumber: Int
    val minValue: Double?
    val maxValue: Double?
    val tag: String?
    val label: String?
    val timeoutMillis: Long
    var lastSentTime = -1L
    var priority = 'p'
    var retries = -1

    constructor(
        attemptId: UUID,
        attemptNumber: Int,
        minValue: Double?,
        maxValue: Double?,
        tag: String?,
        label: String?,
        timeoutMillis: Long
    ) {
        this.attemptId = attemptId
        this.attemptNumber = attemptNumber
        this.minValue = minValue
        this.maxValue = maxValue
        this.tag = tag
        this.label = label
        this.timeoutMillis = timeoutMillis
    }
}
