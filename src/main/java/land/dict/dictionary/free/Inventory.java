/*
 * Holds the result of an inventory query as two maps keyed by SKU, one of product details and one
 * of purchases. The package-private add methods fill the maps, and the getters read them.
 */
package land.dict.dictionary.free;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
    Map<String,SkuDetails> skuDetails = new HashMap<>();
    Map<String,Purchase> purchases = new HashMap<>();

    Inventory() { }

    /**
     * Returns null for a SKU with no details; BillingManager relies on this to detect a missing
     * price.
     */
    public SkuDetails getSkuDetails(String sku){
        return (skuDetails.get(sku));
    }

    /**
     * Scans every purchase, so the order of the returned list follows HashMap iteration, not
     * insertion.
     */
    List<String> getSkusOfType(String itemType){
        List<String> list = new ArrayList<>();
        for (Purchase purchase : purchases.values()) {
            if (purchase.getItemType().equals(itemType)) {
                list.add(purchase.getSku());
            }
        }

        return (list);
    }

    /**
     * Adding a second detail with the same product id replaces the first.
     */
    void addSkuDetails(SkuDetails skuDetail) {
        skuDetails.put(skuDetail.getProductId(), skuDetail);
    }

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }
}
