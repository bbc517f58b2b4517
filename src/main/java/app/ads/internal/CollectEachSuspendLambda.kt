package app.ads.internal

import base.KeyValuePair
import coroutines.core.FoldOperation

// Yields the initial value, then each running result of folding the source into it.
private suspend fun YieldScope.collectEach(
    collector: KeyValuePair,
    source: Iterable<Any?>,
    transform: FoldOperation
) {
    yieldValue(collector)
    // Each fold step gets the previous result rather than the original collector; an empty source
    // yields only the initial value.
    var accumulated: Any? = collector
    for (item in source) {
        val mapped = transform.invoke(accumulated, item)
        accumulated = mapped
        yieldValue(mapped)
    }
}
