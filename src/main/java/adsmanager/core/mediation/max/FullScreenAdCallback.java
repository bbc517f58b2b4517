/*
 * Adapts four unrelated two-argument callbacks to one Function2, and the kind stored at
 * construction picks which one runs. Each branch casts the stored target, listener and parameters,
 * and both call arguments, to the types its callee expects. Kind 0 passes an APS bid and its
 * outcome to MaxFullScreenAdAdapter.applyApsBidAndInvoke. Kinds 1 and 2 pass a created Moloco
 * interstitial or rewarded ad and its creation error to MolocoMediationAdapter. Any other kind
 * renders a companion through PixelConverter and returns UnitValue.INSTANCE.
 */
package adsmanager.core.mediation.max;

import functions.Action;
import functions.Function2;

import ads.dispatch.ActionInvoker;

import runtime.state.Composer;

import adsmanager.core.mediation.aps.ApsBid;
import adsmanager.core.mediation.aps.ApsBidOutcome;

import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.mediation.adapters.MolocoMediationAdapter;
import com.moloco.sdk.publisher.InterstitialAd;
import com.moloco.sdk.publisher.MolocoAdError;
import com.moloco.sdk.publisher.RewardedInterstitialAd;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.companion.i_2;

import ui.LayoutSpec;

import rendering.PixelConverter;

import common.UnitValue;

public final class FullScreenAdCallback implements Function2 {

    public final int kind;
    public final Object parameters;
    public final Object target;
    public final Object listener;

    /**
     * The arguments come in the order target, listener, parameters, then kind. If the kind does
     * not match the argument types, the failure only shows up as a ClassCastException when invoke
     * runs.
     */
    public FullScreenAdCallback(Object obj, Object obj2, Object obj3, int i) {
        this.kind = i;
        this.target = obj;
        this.listener = obj2;
        this.parameters = obj3;
    }

    /**
     * Always sets kind 3 and ignores the int argument, so invoke takes the rendering branch. The
     * action fills the listener slot and the layout spec fills the parameters slot.
     */
    public FullScreenAdCallback(i_2 companion, final Action action, final LayoutSpec layoutSpec, int i) {
        this.kind = 3;
        this.target = companion;
        this.listener = action;
        this.parameters = layoutSpec;
    }

    /**
     * The first call argument is named second and the second is named first, so each branch passes
     * them on in that order.
     */
    @Override // functions.Function2
    public final Object invoke(Object second, Object first) {
        int i = this.kind;
        Object obj = this.parameters;
        Object obj2 = this.listener;
        Object obj3 = this.target;
        switch (i) {
            case 0:
                return MaxFullScreenAdAdapter.applyApsBidAndInvoke((MaxFullScreenAdAdapter) obj3, (Function2) obj2, (ActionInvoker) obj, (ApsBid) second, (ApsBidOutcome) first);
            case 1:
                return MolocoMediationAdapter.a((MolocoMediationAdapter) obj3, (MaxInterstitialAdapterListener) obj2, (MaxAdapterResponseParameters) obj, (InterstitialAd) second, (MolocoAdError.AdCreateError) first);
            case 2:
                return MolocoMediationAdapter.f((MolocoMediationAdapter) obj3, (MaxRewardedAdapterListener) obj2, (MaxAdapterResponseParameters) obj, (RewardedInterstitialAd) second, (MolocoAdError.AdCreateError) first);
            default:
                // The Integer argument is only dereferenced through getClass, which throws
                // NullPointerException on null, and its value is otherwise unused. The constant
                // 385 goes to render as a fixed argument.
                Composer composer = (Composer) second;
                ((Integer) first).getClass();
                PixelConverter.render((i_2) obj3, (Action) obj2, (LayoutSpec) obj, composer, 385);
                return UnitValue.INSTANCE;
        }
    }
}
