package adsmanager.core.internal

/** In-memory default; the pending view is kept only for the lifetime of the
 *  process. */
internal class InMemoryInterruptedViewStore : InterruptedViewStore {
    private var pending: InterruptedView? = null

    /**
     * Only one pending view is held, and saving replaces any earlier one.
     */
    override fun save(view: InterruptedView) {
        pending = view
    }

    override fun load(): InterruptedView? = pending

    override fun clear() {
        pending = null
    }
}
