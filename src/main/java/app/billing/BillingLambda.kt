/*
 * Deferred action chosen by kind when invoked: kind 0 returns a new AdLoadTask, kind 1 queues a
 * product refresh through the manager's runWhenReady and returns Unit, and any other kind returns
 * an E_2 object.
 */
package app.billing

import app.dispatch.DispatchRunnable

import com.google.android.gms.common.api.internal.E_2

import kotlin.jvm.internal.Lambda

class BillingLambda(
    val manager: BillingManager,
    val kind: Int
) : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any =
        when (kind) {
            0 -> AdLoadTask(this, 0)
            1 -> {
                val action = EmptyAction.EMPTY
                manager.runWhenReady("updateProducts", DispatchRunnable(manager, action, false, 17))
                Unit
            }

            else -> E_2(this, 6)
        }
}
