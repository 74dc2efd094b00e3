/*
 * Holds one billing item parsed from its JSON text, keeping the raw JSON for toString.
 */
package land.dict.dictionary.free;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {

    String itemType;
    String json; // full json of SkuDetails
    String productId;
    String type;
    String price;
    String title;
    String description;

    /**
     * Malformed JSON throws JSONException, and missing keys become empty strings through
     * optString. itemType comes from the caller and is separate from the JSON type field.
     */
    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        this.itemType = itemType;
        this.json = jsonSkuDetails;
        JSONObject object = new JSONObject(json);
        productId = object.optString("productId");
        type = object.optString("type");
        price = object.optString("price");
        title = object.optString("title");
        description = object.optString("description");
    }

    public String getProductId() {
        return productId;
    }

    public String getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
