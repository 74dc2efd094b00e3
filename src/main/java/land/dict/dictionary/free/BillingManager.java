/*
 * Runs an in-app billing session through a BillingClient and mirrors each step on the views of an
 * InAppActivity. Both start and purchase build a new client and run its setup. When setup
 * succeeds, start queries the price of application.inAppId and inventoryListener handles the
 * answer. When setup succeeds, purchase launches the purchase flow and purchaseListener handles
 * the answer. Both listeners release the client through dispose once they have shown their
 * outcome. A matching purchase, or a failure with response 7, unlocks the full version by clearing
 * isFree in the application and its SharedPreferences, then finishes the activity.
 */
package land.dict.dictionary.free;

import android.content.SharedPreferences;
import android.view.View;

import java.util.Arrays;
import java.util.List;

public class BillingManager {
    MyApplication application;
    /**
     * Set by start or purchase, so every callback updates the views of the most recent caller;
     * most UI updates check it for null first.
     */
    private InAppActivity activity = null;

    private String errorMessage;
    /**
     * Set false before a price query and true before a purchase flow; being a Boolean, it stays
     * null until one of those setups succeeds.
     */
    private Boolean buyPending;

    public String base64PublicKey = "YOUR_BASE64_PUBLIC_KEY";

    /**
     * Client of the current session: created by start or purchase and set to null by dispose.
     */
    BillingClient iabHelper;
    /**
     * Answers the price query that start issues after setup. If the inventory has details for
     * inAppId, it shows the price and the purchase button; otherwise it shows an error with the
     * retry button. The client is released on every path.
     */
    BillingClient.InventoryListener inventoryListener = new BillingClient.InventoryListener() {
        @Override
        public void onInventoryReceived(ErrorDetails result,
                                        Inventory inventory) {
            if (result.isSuccess()) {
                if (activity != null) {
                    // update the UI
                    if (inventory.getSkuDetails(application.inAppId) != null) {
                        // Reached only when getSkuDetails returned details for inAppId; the price
                        // string from those details is shown unchanged.
                        activity.priceTextView.setText(inventory.getSkuDetails(application.inAppId).getPrice());

                        activity.priceTextView.setVisibility(View.VISIBLE);
                        activity.statusTextView.setVisibility(View.GONE);

                        activity.purchaseButton.setVisibility(View.VISIBLE);
                        activity.retryButton.setVisibility(View.GONE);
                        activity.progressBar.setVisibility(View.GONE);
                    } else {
                        activity.priceTextView.setVisibility(View.GONE);
                        activity.statusTextView.setVisibility(View.VISIBLE);
                        activity.statusTextView.setText("Error getting price for in-app purchase.");

                        activity.purchaseButton.setVisibility(View.GONE);
                        activity.retryButton.setVisibility(View.VISIBLE);
                        activity.progressBar.setVisibility(View.GONE);
                    }
                }

                // release the billing helper
                dispose();
            } else {
                if (activity != null) {
                    activity.priceTextView.setVisibility(View.GONE);
                    activity.statusTextView.setVisibility(View.VISIBLE);
                    // The result's own text becomes the message shown to the user.
                    activity.statusTextView.setText(result.toString());

                    activity.purchaseButton.setVisibility(View.GONE);
                    activity.retryButton.setVisibility(View.VISIBLE);
                    activity.progressBar.setVisibility(View.GONE);
                }

                // release the billing helper
                dispose();
            }
        }
    };
    /**
     * Answers the flow launched by purchase. A failure with response 7 is handled like a matching
     * purchase, and other failures bring back the price and purchase button with the error text. A
     * success unlocks only when the returned SKU equals inAppId.
     */
    BillingClient.PurchaseFinishedListener purchaseListener = new BillingClient.PurchaseFinishedListener() {
        @Override
        public void onPurchaseFinished(ErrorDetails result, Purchase purchase) {
            if (result.isFailure()) {
                if (result.getResponse() == 7) {
                    unlockFullVersion();
                    // After this branch, the shared dispose below runs a second time; that second
                    // call is harmless because the first one nulled the client.
                    dispose();
                    activity.finish();
                } else if (activity != null) {
                    activity.priceTextView.setVisibility(View.VISIBLE);
                    activity.statusTextView.setVisibility(View.VISIBLE);
                    activity.statusTextView.setText(result.toString());
                    activity.purchaseButton.setVisibility(View.VISIBLE);
                    activity.retryButton.setVisibility(View.GONE);
                    activity.progressBar.setVisibility(View.GONE);
                }

                // release the billing helper
                dispose();
            } else if (purchase.getSku().equals(application.inAppId)) {
                // The SKU comparison keeps a purchase of any other item from unlocking the full
                // version.
                unlockFullVersion();
                dispose();

                activity.finish();
            } else {
                if (activity != null) {
                    activity.priceTextView.setVisibility(View.VISIBLE);
                    activity.statusTextView.setVisibility(View.VISIBLE);
                    activity.statusTextView.setText("Purchase returned incorrect SCU");
                    activity.purchaseButton.setVisibility(View.VISIBLE);
                    activity.retryButton.setVisibility(View.GONE);
                    activity.progressBar.setVisibility(View.GONE);
                }

                // release the billing helper
                dispose();
            }
        }
    };

    /**
     * Only stores the application; no client exists until start or purchase is called.
     */
    public BillingManager(MyApplication application) {
        this.application = application;
    }

    /**
     * Shows the progress bar, then queries the price of inAppId once setup completes;
     * inventoryListener ends the session.
     */
    public void start(InAppActivity inAppActivity) {
        this.activity = inAppActivity;

        // create the billing helper and start its setup
        iabHelper = new BillingClient(application, base64PublicKey);
        iabHelper.setDebugLogging(true, "evopurchasetoken");

        iabHelper.startSetup(new BillingClient.SetupFinishedListener() {

            @Override
            public void onSetupFinished(ErrorDetails result) {
                if (activity != null) {
                    if (result.isSuccess()) {
                        activity.purchaseButton.setVisibility(View.VISIBLE);
                        activity.priceTextView.setVisibility(View.GONE);

                        activity.statusTextView.setVisibility(View.GONE);
                        activity.statusTextView.setText("");

                        activity.purchaseButton.setVisibility(View.GONE);
                        activity.retryButton.setVisibility(View.GONE);
                        activity.progressBar.setVisibility(View.VISIBLE);

                        // set/reset this
                        buyPending = false;

                        // The query asks for the single SKU inAppId.
                        List skus = Arrays
                                .asList(new String[]{application.inAppId});
                        iabHelper.queryInventoryAsync(true, skus, inventoryListener);
                    } else {
                        // Oh noes, there was a problem.
                        errorMessage = result.toString();
                        // The failure text is posted with runOnUiThread, so setText runs on the UI
                        // thread whichever thread delivers the setup callback; errorMessage
                        // carries the text into the Runnable.
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                activity.statusTextView
                                        .setText("In-app Billing setup failed: "
                                                + errorMessage);
                            }
                        });

                        // release the billing helper
                        dispose();
                    }
                }
            }
        });
    }

    /**
     * Same setup as start, but it skips the price query. On success it hides every view except the
     * progress bar and launches the purchase flow for inAppId directly.
     */
    public void purchase(InAppActivity inAppActivity) {
        this.activity = inAppActivity;

        // create the billing helper and start its setup
        iabHelper = new BillingClient(application, base64PublicKey);
        iabHelper.setDebugLogging(true, "evopurchasetoken");

        iabHelper.startSetup(new BillingClient.SetupFinishedListener() {

            @Override
            public void onSetupFinished(ErrorDetails result) {
                if (activity != null) {
                    if (result.isSuccess()) {
                        activity.priceTextView.setVisibility(View.GONE);
                        activity.statusTextView.setVisibility(View.GONE);
                        activity.statusTextView.setText("");
                        activity.purchaseButton.setVisibility(View.GONE);
                        activity.retryButton.setVisibility(View.GONE);
                        activity.progressBar.setVisibility(View.VISIBLE);

                        // only reached when setup succeeded
                        buyPending = true;
                        // The outcome of this flow arrives in purchaseListener, along with request
                        // code 10001.
                        iabHelper.launchPurchaseFlow(activity, application.inAppId, 10001, purchaseListener, "evopurchasetoken");
                    } else {
                        // Oh noes, there was a problem.
                        errorMessage = result.toString();
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                activity.statusTextView
                                        .setText("In-app Billing setup failed: "
                                                + errorMessage);
                            }
                        });

                        // release the billing helper
                        dispose();
                    }
                }
            }
        });
    }

    /**
     * Can be called any number of times; once iabHelper is null, a call only reassigns null.
     */
    public void dispose() {
        if (iabHelper != null)
            iabHelper.dispose();
        iabHelper = null;
    }

    /**
     * Hides all billing views, then records the unlock in two places: in memory through
     * application.isFree, and under the key "isFree" in SharedPreferences so it persists; apply
     * writes asynchronously.
     */
    private void unlockFullVersion() {
        if (activity != null) {
            activity.priceTextView.setVisibility(View.GONE);
            activity.statusTextView.setVisibility(View.GONE);
            activity.statusTextView.setText("");
            activity.purchaseButton.setVisibility(View.GONE);
            activity.retryButton.setVisibility(View.GONE);
            activity.progressBar.setVisibility(View.GONE);
        }

        application.isFree = false;

        SharedPreferences.Editor editor = application.preferences.edit();
        editor.putBoolean("isFree", false);
        editor.apply();
    }

}
