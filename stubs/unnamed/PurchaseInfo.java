package unnamed;

/** Stand-in purchase (see BillingManager). */
public class PurchaseInfo {
    private final String sku;
    private final boolean acknowledged;

    PurchaseInfo(String sku, boolean acknowledged) {
        this.sku = sku;
        this.acknowledged = acknowledged;
    }

    public String getSku() {
        return sku;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }
}
