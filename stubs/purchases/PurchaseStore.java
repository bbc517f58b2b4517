/* Stand-in for the store SDK's purchase store (not the real library). */
package purchases;

import billing.PurchaseInfo;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PurchaseStore {
    private List<PurchaseInfo> purchases = Collections.emptyList();
    private final Map<String, PurchaseInfo> saved = new LinkedHashMap<>();
    private final List<PurchaseListener> listeners = new ArrayList<>();

    public List<PurchaseInfo> getPurchases() {
        return purchases;
    }

    public void setPurchases(List<PurchaseInfo> purchases) {
        this.purchases = purchases;
    }

    public static void savePurchase(PurchaseStore store, PurchaseInfo purchase) {
        synchronized (store.saved) {
            store.saved.put(purchase.getId(), purchase);
        }
    }

    public static void notifyPurchase(PurchaseStore store, PurchaseInfo purchase) {
        for (PurchaseListener listener : new ArrayList<>(store.listeners)) {
            listener.onPurchaseUpdated(purchase);
        }
    }
}
