package land.dict.dictionary.free;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for the store's billing service (the in-app billing helper BillingManager drives),
 * which cannot be reached here. Setup succeeds; the inventory lists no product; a purchase
 * answers unpaid (a failure). Only a test's own call to addProduct or markOwned lists a product
 * or marks it owned; no app code calls them. Answers are posted on the main looper, as an
 * asynchronous helper delivers them.
 */
public class BillingClient {
    public static final String ITEM_TYPE_INAPP = "inapp";

    private static final Map<String, SkuDetails> products = new HashMap<>();
    private static final Map<String, Purchase> owned = new HashMap<>();

    public interface SetupFinishedListener {
        void onSetupFinished(ErrorDetails result);
    }

    public interface InventoryListener {
        void onInventoryReceived(ErrorDetails result, Inventory inventory);
    }

    public interface PurchaseFinishedListener {
        void onPurchaseFinished(ErrorDetails result, Purchase purchase);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean disposed = false;

    /**
     * The key is ignored, so no purchase is signature-checked as the store's helper does.
     */
    public BillingClient(Context context, String base64PublicKey) {
    }

    /** Test use only: the store lists this product with its price. */
    public static void addProduct(SkuDetails details) {
        products.put(details.getProductId(), details);
    }

    /** Test use only: the store reports this product as bought. */
    public static void markOwned(String sku) {
        owned.put(sku, new Purchase(ITEM_TYPE_INAPP, sku));
    }

    /** Test use only: back to no product and nothing owned. */
    public static void reset() {
        products.clear();
        owned.clear();
    }

    public void setDebugLogging(boolean enable, String tag) {
    }

    public void startSetup(final SetupFinishedListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSetupFinished(new ErrorDetails(0, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(boolean querySkuDetails, List moreSkus, final InventoryListener listener) {
        final Inventory inventory = new Inventory();
        if (querySkuDetails && moreSkus != null) {
            for (Object sku : moreSkus) {
                if (products.containsKey(sku)) {
                    inventory.addSkuDetails(products.get(sku));
                }
            }
        }
        for (Purchase purchase : owned.values()) {
            inventory.addPurchase(purchase);
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onInventoryReceived(new ErrorDetails(0, "Inventory refresh successful."), inventory);
            }
        });
    }

    /**
     * Answers at once without a store screen, ignoring requestCode and extraData; the store's
     * helper opens its purchase screen first.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   final PurchaseFinishedListener listener, String extraData) {
        final Purchase purchase = owned.get(sku);
        post(new Runnable() {
            @Override
            public void run() {
                if (purchase != null) {
                    listener.onPurchaseFinished(new ErrorDetails(0, "Success"), purchase);
                } else {
                    listener.onPurchaseFinished(new ErrorDetails(6, "Purchase not paid"), null);
                }
            }
        });
    }

    /** No store screen is ever started, so no result belongs to this helper. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        disposed = true;
    }

    private void post(final Runnable answer) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!disposed) {
                    answer.run();
                }
            }
        });
    }
}
