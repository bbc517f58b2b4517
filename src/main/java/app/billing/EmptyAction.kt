/*
 * Action whose invoke returns Unit for every kind; EMPTY and EMPTY_SECOND are shared instances
 * that differ only in kind.
 */
package app.billing

import kotlin.jvm.internal.Lambda

class EmptyAction(arity: Int, val kind: Int) : Lambda<Any>(arity), () -> Any {

    override fun invoke(): Any =
        when (kind) {
            0 -> Unit
            else -> Unit
        }

    companion object {
        @JvmField
        val EMPTY = EmptyAction(0, 0)

        @JvmField
        val EMPTY_SECOND = EmptyAction(0, 1)
    }
}
