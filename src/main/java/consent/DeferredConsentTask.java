/*
 * Keeps loosely typed fields and casts them back by kind when invoked, so each constructor decides
 * which casts are valid. Kind 0 calls awaitPresentableHost again on its ConsentFlow with the point
 * moved up by deadHostRetryIntervalMs. Kind 1 forwards its view, manager, two strings and point to
 * TalneTixManager.u and returns that result.
 */
package consent;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import adsmanager.core.adqualitykit.TalneTixManager;

import android.view.View;

import kotlin.Unit;

/** Serves both a delayed presentable-host retry (kind 0) and an ad-quality view check (kind 1). */
public final class DeferredConsentTask implements Function0<Object> {
    public final int kind;
    public final Object owner;
    public final Object onError;
    public final long onPoint;
    public final Object onResult;
    public final Object onSuccess;

    /**
     * onResult and onSuccess must work as Function0 and onError as Function1, since kind 0 casts
     * them that way at invoke time.
     */
    public DeferredConsentTask(ConsentFlow owner, long onPoint, Action onResult, AdCallback onError, Action onSuccess) {
        this.kind = 0;
        this.owner = owner;
        this.onPoint = onPoint;
        this.onResult = onResult;
        this.onError = onError;
        this.onSuccess = onSuccess;
    }

    public DeferredConsentTask(View view, TalneTixManager manager, String first, long point, String second) {
        this.kind = 1;
        this.owner = view;
        this.onResult = manager;
        this.onSuccess = first;
        this.onPoint = point;
        this.onError = second;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                ConsentFlow consentFlow = (ConsentFlow) this.owner;
                // For example, a point of 1000 with a retry interval of 500 re-enters with 1500,
                // so each retry passes a value one interval larger than the last.
                long retryInterval = consentFlow.config.deadHostRetryIntervalMs;
                consentFlow.awaitPresentableHost(retryInterval + this.onPoint, (Function0) this.onResult, (Function1) this.onError, (Function0) this.onSuccess);
                return Unit.INSTANCE;
            default:
                String second = (String) this.onError;
                TalneTixManager manager = (TalneTixManager) this.onResult;
                String first = (String) this.onSuccess;
                return TalneTixManager.u((View) this.owner, manager, first, this.onPoint, second);
        }
    }
}
