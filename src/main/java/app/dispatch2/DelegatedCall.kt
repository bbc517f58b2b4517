/*
 * Holds a target and four loosely typed slots and, when invoked, casts them to the types the
 * chosen kind expects and forwards them to one static call. The two secondary constructors fix
 * kind at 0 or 1 and store their arguments in a shuffled slot order that invoke undoes, so each
 * call receives them in parameter order. A slot of the wrong type, or a null where a non-null cast
 * is made, makes invoke throw instead of returning.
 */
package app.dispatch2

import adsmanager.core.mediation.CreativeObserver
import adsmanager.core.mediation.ICreativeGuard
import adsmanager.core.mediation.appharbr.AppHarbrCreativeGuard
import adsmanager.core.mediation.max.MaxFullScreenAdAdapter
import callbacks.Action
import callbacks.AdCallback
import com.inmobi.media.Rn
import com.unity3d.ads.core.data.model.AdObject
import com.unity3d.ads.core.domain.HandleInvocationsFromAdViewer
import java.util.ArrayList
import org.xmlpull.v1.XmlPullParser

// Runs one of several deferred calls with four arguments, chosen by kind.
class DelegatedCall(
    val target: Any?,
    val firstArg: Any?,
    val secondArg: Any?,
    val thirdArg: Any?,
    val fourthArg: Any?,
    val kind: Int,
) : Action {
    /**
     * Stores items in secondArg, extra in thirdArg and ref in fourthArg; kind 0 reads them back as
     * items, ref, extra, which is this parameter order.
     */
    constructor(
        parser: XmlPullParser?,
        rn: Rn?,
        items: ArrayList<*>?,
        ref: kotlin.jvm.internal.K_2?,
        extra: ArrayList<*>?,
    ) : this(parser, rn, items, extra, ref, 0)

    /**
     * Stores items in secondArg and the two middle parameters in thirdArg and fourthArg, so kind 1
     * passes first, second, items in this parameter order.
     */
    constructor(
        parser: XmlPullParser?,
        rn: Rn?,
        first: kotlin.jvm.internal.F_2?,
        second: kotlin.jvm.internal.F_2?,
        items: ArrayList<*>?,
    ) : this(parser, rn, items, first, second, 1)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? = when (kind) {
        0 -> Rn.a(
            target as XmlPullParser,
            firstArg as Rn,
            secondArg as ArrayList<Any?>,
            fourthArg as kotlin.jvm.internal.K_2,
            thirdArg as ArrayList<Any?>,
        )
        1 -> Rn.a(
            target as XmlPullParser,
            firstArg as Rn,
            thirdArg as kotlin.jvm.internal.F_2,
            fourthArg as kotlin.jvm.internal.F_2,
            secondArg as ArrayList<Any?>,
        )
        // Kinds 2 and 3 pass the slots through unchanged in order; kind 4 and any unmatched kind
        // go to observeCreative with fourthArg as the observer.
        2 -> DelegatedCall.attachGuard(target, firstArg, secondArg, thirdArg, fourthArg)
        3 -> DelegatedCall.handleInvocation(target, firstArg, secondArg, thirdArg, fourthArg)
        else -> AppHarbrCreativeGuard.observeCreative(
            target as AppHarbrCreativeGuard,
            firstArg as String,
            secondArg,
            thirdArg,
            fourthArg as CreativeObserver,
        )
    }

    private companion object {
        fun attachGuard(target: Any?, firstArg: Any?, secondArg: Any?, thirdArg: Any?, fourthArg: Any?): Any? =
            MaxFullScreenAdAdapter.attachCreativeGuard(
                target as Class<*>,
                firstArg as MaxFullScreenAdAdapter,
                secondArg as ICreativeGuard,
                thirdArg,
                fourthArg as AdCallback,
            )

        fun handleInvocation(target: Any?, firstArg: Any?, secondArg: Any?, thirdArg: Any?, fourthArg: Any?): Any? =
            HandleInvocationsFromAdViewer.v(
                target as HandleInvocationsFromAdViewer,
                firstArg as String,
                secondArg as String,
                thirdArg as String,
                fourthArg as AdObject,
            )
    }
}
