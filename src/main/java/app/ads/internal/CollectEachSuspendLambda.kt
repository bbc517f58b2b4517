package app.ads.internal

// Yields the initial value, then each running result of folding the source into it.
private suspend fun SequenceScope<Any?>.collectEach(
    collector: Pair<*, *>,
    source: Iterable<Any?>,
    transform: (Any?, Any?) -> Any?
) {
    yield(collector)
    // Each fold step gets the previous result rather than the original collector; an empty source
    // yields only the initial value.
    var accumulated: Any? = collector
    for (item in source) {
        val mapped = transform.invoke(accumulated, item)
        accumulated = mapped
        yield(mapped)
    }
}
