/*
 * Receives the result of a purchases query and forwards the BillingResult and purchase list,
 * together with a captured callback and target, to Fi.b when kind is 0 or to Fi.a otherwise. It
 * does no work of its own.
 */
package app.dispatch2;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;
import com.inmobi.media.Fi;

import java.util.List;

/** Forwards a purchases query response to the {@link Fi} handler selected by {@link #kind}. */
public final class PurchasesListener implements PurchasesResponseListener {

    public final Fi target;
    /**
     * Handed to the handler alongside the billing result; this listener neither calls nor checks
     * it.
     */
    public final kotlin.jvm.functions.Function1 callback;
    public final int kind;

    public PurchasesListener(int kind, kotlin.jvm.functions.Function1 callback, Fi target) {
        this.kind = kind;
        this.target = target;
        this.callback = callback;
    }

    @Override // com.android.billingclient.api.PurchasesResponseListener
    public final void onQueryPurchasesResponse(BillingResult billingResult, List list) {
        switch (this.kind) {
            case 0:
                Fi.b(this.target, this.callback, billingResult, list);
                break;
            default:
                Fi.a(this.target, this.callback, billingResult, list);
                break;
        }
    }
}
