/*
 * Holds the state of one banner slot in a rotation and forwards calls to the network banner that
 * matches its type: type 0 builds a BannerView, type 1 an AdmobBanner and type 5 a MobfoxBanner,
 * each given the rotator, with types 1 and 5 also given this listener. The request, load and
 * failure callbacks move the enabled and ready flags, while show, hide, pause and resume track
 * visibility and timestamps. The weight, view, destroy and lifecycle calls all dispatch on the
 * same type codes, so any other code gets weight 0, a null view and no forwarded calls.
 */
package land.dict.dictionary.free;

import android.app.Activity;
import android.view.View;

public class AdStateListener {
    Integer type;
    BannerView zeroBanner;
    AdmobBanner admobBanner;
    MobfoxBanner mobfoxBanner;
    MyApplication application;
    BannerRotator rotator;
    Boolean bannerLoaded = false;
    Boolean visible = false;
    Boolean loadFailed = false;
    Boolean pauseFlag = false;
    Boolean refreshPending = false;
    Boolean paused = false;
    Double probability = 0.0;
    Long pausedAtMillis = 0L;
    Long failedAtMillis = 0L;
    Long shownAtMillis = 0L;
    // enabled: it has a loaded ad to show; ready: no request is in flight. Enabled but not ready
    // is a loaded banner that is reloading.
    Boolean enabled = false;
    Boolean ready = true;
    Long lastRefreshMs = 0L;
    Long lastLoadMs = 0L;

    public AdStateListener(Integer bannerType, MyApplication bannerApplication, BannerRotator bannerRotator, final Activity activity) {
        application = bannerApplication;
        type = bannerType;
        rotator = bannerRotator;
        visible = false;
        loadFailed = false;
        paused = false;
        pauseFlag = false;
        refreshPending = false;
        pausedAtMillis = 0L;
        failedAtMillis = 0L;
        shownAtMillis = 0L;
        // Only type 0 starts enabled; types 1 and 5 stay disabled until onBannerLoaded runs.
        if (type == 0) {
            zeroBanner = new BannerView(rotator);
            enabled = true; // the zero banner always has something to show
        }
        if (type == 1) {
            admobBanner = new AdmobBanner(rotator, this);
        }
        if (type == 5) {
            mobfoxBanner = new MobfoxBanner(rotator, this);
        }
    }

    /**
     * Type 0 always weighs 0; types 1 and 5 read the rotator's weight again on each call, so later
     * changes to it take effect.
     */
    public int weight() {
        Integer weight = 0;
        if (type == 0) {
            weight = 0;
        }
        if (type == 1) {
            weight = rotator.admobWeight;
        }
        if (type == 5) {
            weight = rotator.mobFoxWeight;
        }
        return weight;
    }

    public View getView() {
        View view = null;
        if (type == 0) {
            view = zeroBanner.root;
        }
        if (type == 1) {
            view = admobBanner.adView;
        }
        if (type == 5) {
            view = mobfoxBanner.banner;
        }
        return view;
    }

    /**
     * Type 0 has no banner object to release here.
     */
    public void destroy() {
        if (type == 1) admobBanner.onDestroy();
        if (type == 5) mobfoxBanner.onDestroy();
    }

    public void show() {
        // The state is marked first, and only then is the rotator asked to rotate.
        markShown();
        rotator.rotate();
    }

    /**
     * Marks the banner shown, as show() does, without asking the rotator to rotate.
     */
    public void markShown() {
        visible = true;
        pauseFlag = false;
        refreshPending = false;
        shownAtMillis = System.currentTimeMillis();
    }

    /**
     * Unlike markShown, this leaves pauseFlag and shownAtMillis as they were.
     */
    public void hide() {
        visible = false;
        refreshPending = false;
    }

    public void markLoadFailed() {
        visible = false;
        loadFailed = true;
        // This is the only place that sets refreshPending; show, markShown and hide all clear it.
        refreshPending = true;
        failedAtMillis = System.currentTimeMillis();
    }

    /**
     * A request drops both flags, a load raises both, and a failure leaves the slot disabled but
     * ready, so a failed slot ends with enabled false, ready true and loadFailed true.
     */
    public void onBannerRequested() {
        enabled = false;
        ready = false;
        lastRefreshMs = System.currentTimeMillis();
    }

    public void onBannerLoaded() {
        enabled = true;
        ready = true;
        bannerLoaded = true;
        lastLoadMs = System.currentTimeMillis();
    }

    public void onBannerFailed() {
        enabled = false;
        ready = true;
        markLoadFailed();
    }

    public void pause() {
        paused = true;
        pauseFlag = true;
        pausedAtMillis = System.currentTimeMillis();
    }

    public void resume() {
        // pauseFlag stays set after resume; only markShown clears it.
        paused = false;
        pausedAtMillis = 0L;
    }

    /**
     * These forward the activity lifecycle to the network banner and are separate from the pause
     * and resume flags above.
     */
    public void onPause() {
        if (type == 1) admobBanner.onPause();
        if (type == 5) mobfoxBanner.onPause();
    }

    public void onResume() {
        if (type == 1) admobBanner.onResume();
        if (type == 5) mobfoxBanner.onResume();
    }
}
