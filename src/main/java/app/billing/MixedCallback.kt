/*
 * Bundles two-argument callbacks chosen by kind, with fixed context in first and second and
 * runtime inputs in current and incoming. Kind 0 is one step of a fold over modifiers that builds
 * a doubly linked chain of Provider nodes, reusing gates and providers already made for the same
 * element. Kind 5 handles the in-app product query started by BillingCallback kind 7: on success
 * it stores products by id, settles the currency and signals readiness; on failure it schedules
 * the same retry task that callback uses. The remaining kinds render through a composer.
 */
package app.billing

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.eldatec.libs.billing.ProductInfo
import common.Utils
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Lambda

class MixedCallback(
    val kind: Int,
    val first: Any?,
    val second: Any?
) : Lambda<Any?>(2), Function2<Any?, Any?, Any?> {

    /**
     * Reorders the arguments for the primary constructor; the third parameter is ignored.
     */
    constructor(first: Any?, second: Any?, unused: Int, kind: Int) : this(kind, first, second)

    override fun invoke(current: Any?, incoming: Any?): Any? {
        when (kind) {
            0 -> {
                val root = current as Provider
                val mod = incoming as Modifier
                val owner = first as FeatureRegistry

                // Gates are matched by identity, so an equal but distinct ClickModifier gets a new
                // gate.
                if (mod is ClickModifier) {
                    val chain = second as Chain

                    // Find the gate already bound to this element, if any
                    var existingIndex = -1
                    val count = chain.size
                    if (count > 0) {
                        var index = 0
                        val chainArr = chain.content
                        do {
                            val candidate = chainArr[index] as FeatureGate
                            if (candidate.element === mod) {
                                existingIndex = index
                                break
                            }
                            index++
                        } while (index < count)
                    }
                    val wrapper: FeatureGate
                    if (existingIndex < 0) {
                        wrapper = FeatureGate(root, mod)
                    } else {
                        // Reuse the existing gate: take it out of the chain and rebind it to this provider
                        wrapper = chain.removeAt(existingIndex) as FeatureGate
                        wrapper.provider = root
                    }
                    // New or reused, the gate joins the current provider's gates. Because a reused
                    // gate is removed from the chain, each gate can be reused only once.
                    root.gates.add(wrapper)
                }

                var result = root
                // The provider matching a DetachModifier is either moved or newly created directly
                // after the current one, and it becomes the return value so later fold steps build
                // on it. For any other modifier the incoming provider is returned.
                if (mod is DetachModifier) {
                    // Look for a provider already created for this element
                    var search = result.next
                    // Only nodes after result are searched, and they are compared by identity.
                    while (search != null && search.element !== mod) {
                        search = search.next
                    }
                    val detached = if (search == null) {
                        Provider(owner, mod)
                    } else {
                        // Reuse: unlink it from its current position
                        val prevNode = search.previous
                        prevNode?.next = search.next
                        val nextNode = search.next
                        nextNode?.previous = prevNode
                        search
                    }
                    // The node is spliced in after result: with result R followed by X, the order
                    // becomes R, D, X, and both previous links are updated.
                    detached.next = result.next
                    result.next?.previous = detached
                    result.next = detached
                    detached.previous = result
                    result = detached
                }
                return result
            }
            1 -> {
                val composer = current as UiComposer
                AndroidCompositionLocals_androidKt.a(
                    first as NodeOwner,
                    second as Locals,
                    composer,
                    9)
                return Unit
            }
            2 -> {
                val composer = current as UiComposer
                Utils.content(first as Host, second as Function1<*, *>, composer, 7)
                return Unit
            }
            3 -> {
                val composer = current as UiComposer
                Widgets.show(first as Source, second as Holder, composer, 49)
                return Unit
            }
            4 -> {
                val composer = current as UiComposer
                val content = second as Locals
                Labels.render(first as Label, content, composer, 49)
                return Unit
            }
            5 -> {
                val result = current as BillingResult
                val purchases = incoming as List<*>
                val responseCode = result.responseCode
                val cb = first as BillingCallback
                val statusList = ErrorCodes.codes(13)
                val statusLen = statusList.size
                for (i in 0 until statusLen) {
                    if (BillingCodes.map(statusList[i]) == responseCode) break
                }
                val innerCb = cb.target as Owner
                val owner = innerCb.manager as Pending
                // A zero response code resets the retry delay to 1 second before the catalog is
                // filled.
                if (responseCode == 0) {
                    owner.retryPolicy.delaySeconds = 1L
                    val products = tc.m_2.v0(second as List<*>, purchases)
                    products.size
                    val catalog = owner.catalog
                    val mapped = products.map { it as ProductDetails }
                    // Products are keyed by productId; if two products share an id, the later one
                    // wins.
                    val mapResult = mapped.associateBy { it.productId }
                    catalog.productsById = mapResult
                    val info = tc.m_2.l0(owner.products()) as ProductInfo?
                    if (info != null) {
                        val state = owner.tracker
                        val existing = state.currency as String?
                        val hasExisting = existing != null && existing.length > 0
                        val currency = info.currency
                        // The tracker keeps an earlier non-empty currency, while the owner and its
                        // config always take the new one.
                        if (!hasExisting) {
                            state.currency = currency
                        }
                        owner.currency = currency
                        owner.config.currency = currency
                    }
                    // Availability is marked true before onReady runs, so the ready callback
                    // already sees it set.
                    owner.availability.update(true)
                    (innerCb.onReady as Function0<*>).invoke()
                } else {
                    // A non-zero code schedules a RetryTask carrying SwitchAction kind 6, using
                    // the policy's current delay.
                    val retry = Retry(owner, 1)
                    RetryTask(
                        owner.retryPolicy, retry, SwitchAction(6, owner, result)).also {
                        (owner.retryPolicy.executor as ScheduledExecutorService).schedule(
                            it, owner.retryPolicy.delaySeconds, TimeUnit.SECONDS)
                    }
                }
                return Unit
            }
            6 -> {
                val composer = current as UiComposer
                // This uses the same skip rule as the other composer branches: masked flags equal
                // to 2 while the composer is skipping skip the group.
                if ((((incoming as Number).toInt() and 0xb) == 2) && composer.isSkipping()) {
                    composer.skipToGroupEnd()
                } else {
                    val style = second as Style
                    // Width and height are read from the style's metrics at call time, so the
                    // values passed to render are always current.
                    val width = style.metrics.width
                    val height = style.metrics.height
                    (first as Locals).render(width, height, composer, 0)
                }
                return Unit
            }
            else -> {
                val composer = current as UiComposer
                if ((((incoming as Number).toInt() and 0xb) == 2) && composer.isSkipping()) {
                    composer.skipToGroupEnd()
                } else {
                    val values = second as Map<*, *>
                    Renderer.draw(
                        first as Scope,
                        values,
                        composer,
                        64,
                        0)
                }
                return Unit
            }
        }
    }
}
