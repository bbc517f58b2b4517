/*
 * Collects source events into a new list, paired with the target holder, in collector mode 2.
 */
package app.belnolin

import runtime.state.MutableValueHolder

private suspend fun collectToList2(source: EventSource, target: MutableValueHolder) {
    val collected = ArrayList<Any?>()
    source.events.collect(StateListCollector(collected, target, 2))
}
