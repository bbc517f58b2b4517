/*
 * Routes a two-argument call to MaxRewardedAdapter, and the first argument is always cast to
 * String. Kind 0 applies a bid ceiling extra with both arguments as Strings. Any other kind
 * applies a local extra and passes the second argument uncast.
 */
package adsmanager.core.mediation.max;

import functions.Function2;

public final class RewardedAdapterCallback implements Function2 {

    public final int kind;
    public final MaxRewardedAdapter adapter;

    public RewardedAdapterCallback(MaxRewardedAdapter maxRewardedAdapter, int i) {
        this.kind = i;
        this.adapter = maxRewardedAdapter;
    }

    @Override // functions.Function2
    public final Object invoke(Object second, Object first) {
        int i = this.kind;
        MaxRewardedAdapter maxRewardedAdapter = this.adapter;
        switch (i) {
            case 0:
                return MaxRewardedAdapter.applyBidCeilingExtra(maxRewardedAdapter, (String) second, (String) first);
            default:
                return MaxRewardedAdapter.applyLocalExtra(maxRewardedAdapter, (String) second, first);
        }
    }
}
