/* Stand-in for the store SDK's purchase listener (not the real library). */
package purchases;

import billing.PurchaseInfo;

public interface PurchaseListener {
    void onPurchaseAdded(PurchaseInfo purchase);
    void onPurchaseUpdated(PurchaseInfo purchase);
}
