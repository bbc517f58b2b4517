/*
 * Provides two shared zero-argument suppliers: kind 0 always yields null, and the other kind
 * returns Defaults.value each time it is invoked.
 */
package app.provider

class SingletonSupplier private constructor(private val kind: Int) :
    () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> null
            else -> Defaults.value
        }
    }

    companion object {
        val NULL_SUPPLIER: () -> Any? = SingletonSupplier(0)
        val DEFAULT_SUPPLIER: () -> Any? = SingletonSupplier(1)
    }
}
