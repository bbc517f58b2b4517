/* Hook of the Play Billing stand-in (not the real SDK; nothing in the real library matches it).
   The stand-in answers unpaid: no owned purchases, and every purchase flow ends as not bought
   (USER_CANCELED). Nothing here sets it to paid: only code among the tests
   (src/test/java/com/android/billingclient/api/PaidStore.java) fills these, in this package. */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PlayStoreStandIn {
    /** Purchases the next flow of their product ends with, keyed by product id. */
    static final Map<String, Purchase> PAID = new LinkedHashMap<>();
    /** Purchases the user owns and has not consumed. */
    static final List<Purchase> OWNED = new ArrayList<>();

    private PlayStoreStandIn() {}
}
