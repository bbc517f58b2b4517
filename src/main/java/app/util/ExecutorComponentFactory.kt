/*
 * Implements Firebase's ComponentFactory so that the component container can supply a coroutine
 * dispatcher. create looks up an Executor registered under one of four qualifier classes, chosen
 * by variant, and wraps it with asCoroutineDispatcher. The companion holds one prebuilt instance
 * for each variant from 0 to 3.
 */
package app.util

import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory
import com.google.firebase.components.Qualified
import kotlinx.coroutines.asCoroutineDispatcher

import java.util.concurrent.Executor

/**
 * variant selects the qualifier class, and any value other than 0, 1 or 2 takes the F8.d_2 branch.
 */
class ExecutorComponentFactory(@JvmField val variant: Int) : ComponentFactory<Any> {

    /**
     * The return type is Any, so callers must cast the result to the dispatcher type.
     * container.get resolves the Executor bound to the qualifier for this variant.
     */
    override fun create(container: ComponentContainer): Any {
        return when (variant) {
            0 -> {
                val executor = container.get(Qualified.qualified(F8.a_2::class.java, Executor::class.java))
                executor.asCoroutineDispatcher()
            }
            1 -> {
                val executor = container.get(Qualified.qualified(F8.c_2::class.java, Executor::class.java))
                executor.asCoroutineDispatcher()
            }
            2 -> {
                val executor = container.get(Qualified.qualified(F8.b_2::class.java, Executor::class.java))
                executor.asCoroutineDispatcher()
            }
            else -> {
                val executor = container.get(Qualified.qualified(F8.d_2::class.java, Executor::class.java))
                executor.asCoroutineDispatcher()
            }
        }
    }

    companion object {
        @JvmField
        val blockingInstance = ExecutorComponentFactory(0)

        @JvmField
        val lightweightInstance = ExecutorComponentFactory(1)

        @JvmField
        val backgroundInstance = ExecutorComponentFactory(2)

        @JvmField
        val uiInstance = ExecutorComponentFactory(3)
    }
}
