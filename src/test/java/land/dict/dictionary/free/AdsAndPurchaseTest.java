/*
 * Robolectric tests of banner rotation in the ad area and of the in-app purchase screen. setUp
 * installs the sample dictionary and writes two network ids with their weights to preferences
 * before any activity starts. startMain then builds MainActivity and takes app.bannerRotator,
 * whose banners list holds the offer banner at index 0 and network banners after it. Tests steer
 * rotation by editing banner fields (enabled, ready, lastRefreshMs, shownAtMillis) and advancing
 * the main looper. tearDown clears BillingClient's static product and ownership state, so no test
 * sees another's purchases.
 */
package land.dict.dictionary.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 11 (ad banners, remove-ads offer) and 12 (purchase screen) and the rules under them. */
@RunWith(RobolectricTestRunner.class)
public class AdsAndPurchaseTest {
    MyApplication app;
    ActivityController<MainActivity> mainController;
    MainActivity main;
    BannerRotator rotator;

    @Before
    public void setUp() throws Exception {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        TestSupport.installSample(app);
        // These settings must be written before startMain, so the rotator has both networks when
        // it creates its banners.
        app.preferences.edit().putString("AdmobID", "ca-app-pub-0/1").putString("MobFoxID", "mf-hash")
                .putInt("AdmobWeight", 3).putInt("MobFoxWeight", 5).commit();
    }

    @After
    public void tearDown() {
        BillingClient.reset();
    }

    private void startMain() {
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        rotator = app.bannerRotator;
    }

    /**
     * Runs main-looper tasks due within the given number of seconds, which lets the rotator's
     * delayed posts fire without real waiting.
     */
    private static void idle(int seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    /**
     * The view currently attached as the ad area's first child, which is the banner on screen.
     */
    private View shown() {
        return main.adsLayout.getChildAt(0);
    }

    /** Job 11: the offer banner at once, network banners after three hours, rotation, tap opens the purchase screen. */
    @Test
    public void adAreaShowsOfferThenRotatesNetworkBanners() throws Exception {
        // A firstInstallTime of now counts as a fresh install, so only the offer banner is made.
        // Setting it to 0 later makes the install old enough for network banners.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime =
                System.currentTimeMillis();
        startMain();
        BannerView offer = rotator.banners.get(0).zeroBanner;
        assertSame(offer.root, shown());
        assertEquals(main.getString(R.string.remove_ads_offer), offer.offerText.getText().toString());
        assertNotNull(offer.offerButton.getBackground());
        assertEquals(View.VISIBLE, main.removeAdsButton.getVisibility());
        assertEquals(1, rotator.banners.size()); // installed just now: no network banners

        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime = 0;
        // Pausing empties the ad area. Resuming plus 16 seconds of looper time rebuilds it with
        // four banners, and the shown one is fully opaque.
        mainController.pause();
        assertEquals(0, main.adsLayout.getChildCount());
        mainController.resume();
        idle(16);
        assertEquals(4, rotator.banners.size());
        assertEquals(1, (int) rotator.banners.get(1).type);
        assertFalse(rotator.banners.get(1).enabled); // AdMob loads nothing here
        assertEquals(5, (int) rotator.banners.get(rotator.currentIndex).type);
        assertSame(rotator.banners.get(rotator.currentIndex).getView(), shown());
        assertEquals(1f, shown().getAlpha(), 0f);

        // Moving shownAtMillis 20 seconds back makes the current banner old enough to rotate on
        // the next tick, so another index is shown.
        rotator.banners.get(rotator.currentIndex).shownAtMillis -= 20000;
        int before = rotator.currentIndex;
        idle(16);
        assertNotSame(before, rotator.currentIndex);
        assertSame(rotator.banners.get(rotator.currentIndex).getView(), shown());

        AdStateListener admob = rotator.banners.get(1);
        // A configuration change replaces the banner object at index 1 with a new one of the same
        // type.
        Configuration portrait = new Configuration(main.getResources().getConfiguration());
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        main.onConfigurationChanged(portrait);
        assertNotSame(admob, rotator.banners.get(1));
        assertEquals(1, (int) rotator.banners.get(1).type);

        offer.offerButton.performClick();
        assertEquals(InAppActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** rotate(): zero, current and unloaded banners score 0; an enabled current banner stays when nothing else scores. */
    @Test
    public void rotatePicksAnotherLoadedBannerOrKeepsCurrent() {
        startMain();
        rotator.banners.get(3).enabled = false; // only banner 2 has an ad
        idle(16);
        assertEquals(0.0, rotator.banners.get(0).probability, 0);
        assertEquals(0.0, rotator.banners.get(1).probability, 0);
        assertEquals(0.0, rotator.banners.get(3).probability, 0);
        assertEquals(2, rotator.currentIndex);

        rotator.banners.get(3).enabled = true;
        // With banner 3 re-enabled, rotate() scores the current banner 2 at 0 and banner 3 above
        // 0. The switch lands after one more second of looper time.
        rotateAged();
        assertEquals(0.0, rotator.banners.get(2).probability, 0);
        assertTrue(rotator.banners.get(3).probability > 0);
        idle(1);
        assertEquals(3, rotator.currentIndex);
        assertSame(rotator.banners.get(3).getView(), shown());

        // Banner 2 is now disabled with a fresh lastRefreshMs, and banner 3 is current. Nothing
        // else scores, so index 3 stays and no fade starts.
        rotator.banners.get(2).enabled = false;
        rotator.banners.get(2).lastRefreshMs = System.currentTimeMillis();
        rotateAged();
        assertEquals(3, rotator.currentIndex);
        assertFalse(rotator.animating);
    }

    /** checkAndRecreate(): after 2 minutes, not before, nor while reloading; every index keeps its banner. */
    @Test
    public void failedAndReplacedBannersAreRecreatedAfterTheirRefreshTime() {
        startMain();
        rotator.banners.get(3).enabled = false;
        idle(16);
        long now = System.currentTimeMillis();
        rotator.banners.get(3).lastRefreshMs = now; // failed just now: nothing else scores
        AdStateListener admob = rotator.banners.get(1);
        // A request 60 seconds old is under the two-minute limit, so the banner object is kept. At
        // 130 seconds it is replaced, while the view on screen stays the same.
        admob.lastRefreshMs = now - 60000;
        rotateAged();
        assertSame(admob, rotator.banners.get(1));
        admob.lastRefreshMs = now - 130000;
        View current = shown();
        rotateAged();
        idle(1);
        assertNotSame(admob, rotator.banners.get(1));
        assertSame(current, rotator.banners.get(rotator.currentIndex).getView());
        assertFalse(rotator.animating);

        // the banner faded out is recreated once its request is 2 minutes old, and the picked one shows
        rotator.banners.get(3).enabled = true;
        AdStateListener old = rotator.banners.get(2);
        old.lastRefreshMs = now - 130000;
        View next = rotator.banners.get(3).getView();
        rotateAged();
        idle(1);
        assertNotSame(old, rotator.banners.get(2));
        assertEquals(3, rotator.currentIndex);
        assertSame(next, shown());

        // A banner with ready false is still reloading: even past two minutes it is not replaced,
        // and rotation moves to index 2.
        AdStateListener reloading = rotator.banners.get(3);
        reloading.ready = false;
        reloading.lastRefreshMs = now - 130000;
        rotateAged();
        idle(1);
        assertEquals(2, rotator.currentIndex);
        assertSame(reloading, rotator.banners.get(3));
    }

    /**
     * Ages the current banner's display by 20 seconds and calls rotate() directly instead of
     * waiting for the looper. Any fade this starts completes only after idle(1).
     */
    private void rotateAged() {
        rotator.banners.get(rotator.currentIndex).shownAtMillis -= 20000;
        rotator.rotate();
    }

    /** Job 12: tap remove-ads, price error and Retry, price, an unpaid purchase, then owned: ads go. */
    @Test
    public void purchaseScreenLoadsPriceAndUnlocksOnlyWhenOwned() throws Exception {
        startMain();
        main.removeAdsButton.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Main is paused while the purchase screen runs and resumed at the end, so it re-reads
        // isFree.
        mainController.pause();
        ActivityController<InAppActivity> c = Robolectric.buildActivity(InAppActivity.class, intent).create();
        InAppActivity buy = c.get();
        // Right after create, before start and resume, the progress bar shows while the price is
        // pending.
        assertEquals(View.VISIBLE, buy.progressBar.getVisibility());
        c.start().resume();
        idle(1);
        // No product is registered, so the price query fails: the error text and Retry show, and
        // the purchase button stays hidden.
        assertEquals("Error getting price for in-app purchase.", buy.statusTextView.getText().toString());
        assertEquals(View.VISIBLE, buy.retryButton.getVisibility());
        assertEquals(View.GONE, buy.purchaseButton.getVisibility());

        BillingClient.addProduct(new SkuDetails("inapp", "{\"productId\":\"full_version\",\"price\":\"2,99 EUR\"}"));
        buy.retryButton.performClick();
        idle(1);
        assertEquals("2,99 EUR", buy.priceTextView.getText().toString());
        assertEquals(View.VISIBLE, buy.purchaseButton.getVisibility());
        assertEquals(View.GONE, buy.statusTextView.getVisibility());

        // The product is known but not owned, so the purchase ends with response 6 in the status
        // text. The button stays, the app stays free and the screen stays open.
        buy.purchaseButton.performClick();
        idle(1);
        assertTrue(buy.statusTextView.getText().toString().contains("response: 6"));
        assertEquals(View.VISIBLE, buy.purchaseButton.getVisibility());
        assertTrue(app.isFree);
        assertFalse(buy.isFinishing());

        // Once the product is owned, the purchase succeeds. The screen finishes, isFree turns
        // false in memory and in preferences, and resuming main removes the ads and the remove-ads
        // button.
        BillingClient.markOwned("full_version");
        buy.purchaseButton.performClick();
        idle(1);
        assertTrue(buy.isFinishing());
        assertFalse(app.isFree);
        assertFalse(app.preferences.getBoolean("isFree", true));
        mainController.resume();
        assertEquals(View.GONE, main.adsLayout.getVisibility());
        assertEquals(0, main.adsLayout.getChildCount());
        assertEquals(View.GONE, main.removeAdsButton.getVisibility());
    }

    /** The purchase result: response 7 (already owned) unlocks; a success for another product does not. */
    @Test
    public void purchaseResultAlreadyOwnedUnlocksAndWrongSkuDoesNot() {
        InAppActivity buy = Robolectric.buildActivity(InAppActivity.class).setup().get();
        // The listener is called directly. A success for a different sku shows the mismatch
        // message and unlocks nothing, while response 7 with a null purchase unlocks and finishes.
        app.billing.purchaseListener.onPurchaseFinished(new ErrorDetails(0, "Success"), new Purchase("inapp", "other"));
        assertEquals("Purchase returned incorrect SCU", buy.statusTextView.getText().toString());
        assertTrue(app.isFree);
        assertFalse(buy.isFinishing());

        app.billing.purchaseListener.onPurchaseFinished(new ErrorDetails(7, "Item Already Owned"), null);
        assertFalse(app.isFree);
        assertTrue(buy.isFinishing());
    }
}
