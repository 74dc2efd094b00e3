package land.dict.dictionary.free;

/**
 * A purchase reported by the billing helper: the product id and its item type.
 */
public class Purchase {
    String itemType;
    String sku;

    /**
     * The item type comes first and the product id second, as in new Purchase("inapp", sku).
     */
    public Purchase(String itemType, String sku) {
        this.itemType = itemType;
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public String getItemType() {
        return itemType;
    }
}
