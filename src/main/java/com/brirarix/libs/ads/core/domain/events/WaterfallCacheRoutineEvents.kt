/*
 * The bidding reason that RoutineExecutionResult.notFilled reports when no bid succeeded.
 */
package com.brirarix.libs.ads.core.domain.events

const val NO_BID: String = "no-successful-bid"
