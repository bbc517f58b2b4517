/*
 * Coroutine body that shows a banner for one placement inside a host container placed on the
 * foreground activity. It asks hostedBannerSlots to place a container for the placement and frame.
 * If none is available, it logs a warning, reports a failed view opportunity to analytics and
 * passes the same error to the optional onFailure. Otherwise it hands the container to showBanner
 * along with a BannerShowCallback carrying the same onFailure and placement name.
 */
package adsmanager.core;

import adsmanager.core.analytics.BannerViewOpportunity;
import adsmanager.core.api.AdError;
import adsmanager.core.api.HostedBannerFrame;
import adsmanager.core.api.LogLevel;
import adsmanager.core.utils.WildLogger;

import android.app.Activity;
import android.view.ViewGroup;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ShowHostedBannerCoroutine extends SuspendLambda implements Function2 {
    public final HostedBannerFrame frame;
    public final WildlifeAdsManager manager;
    public final Function1 onFailure;
    public final String placementName;

    public ShowHostedBannerCoroutine(WildlifeAdsManager manager, String placementName, Function1 onFailure, HostedBannerFrame frame, Continuation continuation) {
        super(2, continuation);
        this.manager = manager;
        this.placementName = placementName;
        this.onFailure = onFailure;
        this.frame = frame;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        ShowHostedBannerCoroutine coroutine = new ShowHostedBannerCoroutine(this.manager, this.placementName, this.onFailure, this.frame, continuation);
        return coroutine;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        ShowHostedBannerCoroutine coroutine = (ShowHostedBannerCoroutine) create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        Activity activity = this.manager.getForegroundActivity();
        ViewGroup container = null;
        // With no foreground activity, no placement is attempted and container stays null, which
        // leads to the failure path below.
        if (activity != null) {
            HostedBannerFrame frame = this.frame;
            container = this.manager.hostedBannerSlots.place(activity, this.placementName, frame);
        }
        Unit unit = Unit.INSTANCE;
        // Also reached when place returns null for an existing activity. The error text names a
        // missing activity in both cases.
        if (container == null) {
            AdError.OpportunityFailed failed = new AdError.OpportunityFailed("no activity on screen to host the banner in");
            WildLogger.INSTANCE.log("[Banner] hosted banner not shown placement=" + this.placementName + " reason=" + failed.getMessage(), LogLevel.WARNING);
            this.manager.adsAnalytics.bannerViewOpportunityFail(new BannerViewOpportunity(this.placementName), failed);
            Function1 onFailure = this.onFailure;
            // onFailure is optional. The log and analytics are updated whether or not a caller
            // listens.
            if (onFailure != null) {
                onFailure.invoke(failed);
            }
            return unit;
        }
        // The outcome of the show is reported through BannerShowCallback, not through this
        // coroutine, which returns Unit right away.
        this.manager.showBanner(this.placementName, container, new BannerShowCallback(this.manager, this.onFailure, this.placementName));
        return unit;
    }
}
