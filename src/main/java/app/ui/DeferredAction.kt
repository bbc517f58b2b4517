/*
 * Packs one of four deferred callbacks into a single Runnable, with the kind set by whichever
 * constructor is used. Target and argument hold that constructor's objects, and run casts them
 * back according to kind, so a constructor must be paired with its matching branch or the casts
 * fail. Kind 0 reposts itself on the view's animation until settling ends, then notifies the
 * dismiss listener if flag is set. Kind 2 runs at most once, because run sets flag after the first
 * call.
 */
package app.ui

import transition.TransitionViews
import android.view.View
import androidx.fragment.app.e0_2
import androidx.fragment.app.p0_2
import androidx.lifecycle.y_2
import androidx.lifecycle.n_2
import app.billing.MainThreadBillingListener
import com.google.android.material.behavior.SwipeDismissBehavior
import billing.BillingUpdate

class DeferredAction : Runnable {
    val kind: Int
    val target: Any?
    val argument: Any?
    var flag: Boolean = false

    constructor(first: p0_2?, second: p0_2?, flag: Boolean, transitionViews: TransitionViews?) {
        this.kind = 1
        this.target = first
        this.argument = second
        this.flag = flag
    }

    /**
     * The fields are swapped here: argument holds the behavior and target holds the view, which is
     * the layout that kind 0 in run reads.
     */
    constructor(swipeDismissBehavior: SwipeDismissBehavior<*>?, view: View?, flag: Boolean) {
        this.kind = 0
        this.argument = swipeDismissBehavior
        this.target = view
        this.flag = flag
    }

    constructor(registry: y_2, event: n_2) {
        this.kind = 2
        this.target = registry
        this.argument = event
    }

    constructor(mainThreadBillingListener: MainThreadBillingListener?, update: BillingUpdate?, flag: Boolean) {
        this.kind = 3
        this.target = mainThreadBillingListener
        this.argument = update
        this.flag = flag
    }

    override fun run() {
        val currentArgument = this.argument
        val currentTarget = this.target
        when (this.kind) {
            0 -> {
                val swipeDismissBehavior = currentArgument as SwipeDismissBehavior<*>
                val dragHelper = swipeDismissBehavior.a
                val view = currentTarget as View
                // Each frame posts this same object again while settling continues, so the dismiss
                // callback fires only once settling stops.
                if (dragHelper != null && dragHelper.continueSettling()) {
                    view.postOnAnimation(this)
                } else if (this.flag) {
                    val listener = swipeDismissBehavior.b
                    if (listener != null) {
                        listener.onDismiss(view)
                    }
                }
            }
            1 -> {
                val first = currentTarget as p0_2
                val second = currentArgument as p0_2
                e0_2.a(first.c, second.c, this.flag)
            }
            2 -> {
                val registry = currentTarget as y_2
                if (!this.flag) {
                    registry.f((currentArgument as n_2))
                    this.flag = true
                }
            }
            else -> (currentTarget as MainThreadBillingListener).delegate.deliver(currentArgument as BillingUpdate, flag)
        }
    }
}
