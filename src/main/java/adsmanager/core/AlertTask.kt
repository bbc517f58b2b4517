package adsmanager.core

import adsmanager.core.analytics.AdOpportunityParams
import adsmanager.core.api.AdError
import adsmanager.core.api.AdOpportunityData
import adsmanager.core.configuration.AdsConfigController
import adsmanager.core.mediation.MediationController
import adsmanager.core.mediation.aps.ApsBid
import adsmanager.core.mediation.aps.ApsBidOutcome
import adsmanager.core.mediation.max.MaxBannerAdapter
import adsmanager.core.mediation.strategies.DurationAdjustedRule
import android.content.Context
import android.content.res.Resources
import com.applovin.mediation.ads.MaxAdView
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.K0_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.X
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import u1.E0_2
import java.util.ArrayList

/** Forwards an ad opportunity result for the given placement to the manager. */
fun alertTask(
    placementName: String,
    manager: WildlifeAdsManager,
): (AdOpportunityData, AdError) -> Unit = { data, error ->
    WildlifeAdsManager.onAdOpportunityResult(placementName, manager, data, error)
}

/** Forwards a configuration fetch failure to the config controller. */
fun configFetchFailureHandler(
    onResult: Function2<*, *, *>,
    attempts: Ref.IntRef,
): (Throwable, Int) -> Unit = { error, count ->
    AdsConfigController.onFetchFailure(onResult, attempts, error, count)
}

/** Forwards a show failure to the mediation controller. */
fun showFailureHandler(
    controller: MediationController,
    onFailure: Function2<*, *, *>,
): (AdError, AdOpportunityParams) -> Unit = { error, params ->
    MediationController.onShowFailure(controller, onFailure, error, params)
}

/** Forwards an APS bid result to the MAX banner adapter. */
fun apsBidHandler(
    adapter: MaxBannerAdapter,
    adView: MaxAdView,
): (ApsBid, ApsBidOutcome) -> Unit = { bid, outcome ->
    MaxBannerAdapter.onApsBid(adapter, adView, bid, outcome)
}

/** Forwards a pair of durations to the duration-adjusted rule. */
fun durationAdjuster(
    adjusted: ArrayList<*>,
    durations: List<*>,
): (Int?, Int?) -> Unit = { previous, current ->
    DurationAdjustedRule.adjust(adjusted, durations, previous, current)
}

/** Creates the companion view; the size is given in dp and converted to pixels. */
fun companionViewFactory(
    value: Int?,
    sizeDp: Int?,
): (Context, Vc.k_2) -> X = { ctx, flow ->
    val intValue = value!!
    val sizePx = ((sizeDp ?: 0) * ctx.resources.displayMetrics.density).toInt()
    X(ctx, flow, intValue, sizePx)
}

/** Composes content with the given modifier. */
fun contentWithModifier(
    modifier: l0.j_2,
    content: Function1<*, *>,
): (Z.p_2, Int) -> Unit = { composer, _ ->
    E0_2.c(modifier, content, composer, 1)
}

/** Composes the renderer with the given modifier. */
fun rendererContent(
    renderer: com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.q_2,
    modifier: l0.j_2,
): (Z.p_2, Int) -> Unit = { composer, _ ->
    Jc.a_2.d(renderer, modifier, composer, 1)
}

/** Records the companion click position and runs the click callback or the default click handling. */
fun companionClickHandler(
    companion: com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.companion.i_2,
    onClick: (() -> Unit)?,
): (p0.c_2, p0.c_2) -> Unit = { position, _ ->
    val packed = position.a
    val x = o7.f.d(p0.c_2.b(packed).toInt())
    val y = o7.f.d(p0.c_2.c(packed).toInt())
    val point = com.moloco.sdk.xenoss.sdkdevkit.android.core.services.g_2(x, y)
    companion.i = point
    if (onClick != null) {
        onClick()
    } else {
        // Reads the same position again, so the default handler gets the point just stored in the
        // companion.
        val packedAgain = position.a
        val clickX = o7.f.d(p0.c_2.b(packedAgain).toInt())
        val clickY = o7.f.d(p0.c_2.c(packedAgain).toInt())
        companion.c(com.moloco.sdk.xenoss.sdkdevkit.android.core.services.g_2(clickX, clickY))
    }
}

/** Runs the click callback, or fires click trackers and opens the click-through link. */
fun decClickHandler(
    onClick: (() -> Unit)?,
    controller: com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.dec.c_2,
): (p0.c_2, p0.c_2) -> Unit = { position, _ ->
    if (onClick != null) {
        // A supplied callback replaces the default tracking and click-through handling entirely.
        onClick()
    } else {
        val packed = position.a
        // Converts pixels to dp with the system density. For example, 300 px at density 2.0 gives
        // 150. The pixel value is truncated to an Int before dividing.
        val x = p0.c_2.b(packed).toInt() / Resources.getSystem().displayMetrics.density
        val y = p0.c_2.c(packed).toInt() / Resources.getSystem().displayMetrics.density
        val clickPosition = com.moloco.sdk.xenoss.sdkdevkit.android.core.services.g_2(x, y)
        val clickThroughUrl = controller.a.b
        // With no click-through URL, neither the trackers nor the link are handled.
        if (clickThroughUrl != null) {
            val tracker = controller.e
            // A null list means the trackers have already fired for this controller.
            val trackingUrls = tracker.c as List<*>?
            if (trackingUrls != null) {
                val macros = (tracker.f_2 as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.p_2).c()
                val events = tracker.b as com.moloco.sdk.internal.services.events.c_2
                com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.F_2.h(
                    tracker.g as K0_2,
                    trackingUrls,
                    macros,
                    events,
                    clickPosition,
                )
                // Trackers fire only once.
                tracker.c = null
            }
            // The link is opened only after any pending trackers have fired.
            controller.b.a(clickThroughUrl)
            val clickThrough = com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.dec.a_2.ClickThrough
            val block = com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.dec.b_2(
                controller,
                clickThrough,
                null,
            )
            Sc.E_2.B(controller.c, null, block, 3)
        }
    }
}

/** Runs the click callback, or reports the click position to the linear renderer. */
fun linearClickHandler(
    onClick: (() -> Unit)?,
    linear: com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.g_2,
): (p0.c_2, p0.c_2) -> Unit = { position, _ ->
    if (onClick != null) {
        onClick()
    } else {
        val packed = position.a
        // Same pixel-to-dp conversion as the other click handlers, based on the system density
        // rather than a view context.
        val x = p0.c_2.b(packed).toInt() / Resources.getSystem().displayMetrics.density
        val y = p0.c_2.c(packed).toInt() / Resources.getSystem().displayMetrics.density
        val clickPosition = com.moloco.sdk.xenoss.sdkdevkit.android.core.services.g_2(x, y)
        linear.e(true, clickPosition)
    }
}

/** Appends the values that pass the predicate under the given name. */
fun filteredValuesAppender(
    builder: cc.m_2,
    predicate: (String, String) -> Boolean,
): (String, List<String>) -> Unit = { name, value ->
    val filtered = ArrayList<String>(value.size)
    for (item in value) {
        // The predicate is checked once per value, and passing values keep their original order.
        if (predicate(name, item)) {
            filtered.add(item)
        }
    }
    if (!filtered.isEmpty()) {
        // A name whose values are all rejected is not appended at all.
        builder.h(name, filtered)
    }
}

/** Stores each context element at the next index of the array. */
fun contextElementCollector(
    elements: Array<CoroutineContext?>,
    index: Ref.IntRef,
): (Unit, CoroutineContext.Element) -> Unit = { _, element ->
    elements[index.element++] = element
}
