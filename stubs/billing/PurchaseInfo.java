/* Stand-in for the purchase record of the store SDK that R8 merged into MultiplexHandler (not the real library). */
package billing;

public class PurchaseInfo {
    private final String id;

    public PurchaseInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
