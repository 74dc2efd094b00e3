/*
 * Rotates ad banners inside a container, where index 0 holds a fixed zero banner and further
 * banners are added from weights and ids in the default shared preferences. resume sizes the
 * container, shows the zero banner and starts rotateTask, which calls rotate every rotateDelayMs.
 * rotate picks a weighted random enabled banner, and replaceBanner fades the old one out before
 * showBanner fades the new one in. The stopped and animating flags block rotation while paused or
 * mid-fade, and pause cancels the task and hides every banner. Banners that fail or stay too long
 * are rebuilt in place through checkAndRecreate.
 */
package land.dict.dictionary.free;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Random;

public class BannerRotator {
    //main class for showing ads
    int currentIndex = 0;
    /**
     * Relative weights from loadPreferences. A weight of 0, which is also forced when the matching
     * id is empty, keeps addBanners from adding that type.
     */
    int mobFoxWeight;
    int admobWeight;
    Activity activity;
    Handler handler;
    /**
     * stopped is set by pause and setAdsEnabled(false) and makes rotate return at once. animating
     * is true from replaceBanner until the new banner's fade-in ends, so a second replacement
     * cannot overlap it.
     */
    Boolean stopped = false;
    Boolean animating = false;
    Boolean orientationLocked = false;
    String mobFoxId = "";
    String admobId = "";
    RelativeLayout bannerContainer;
    int visibleLimitMs = 210000; //show banners for max 3.5 minutes
    int rotateIntervalMs = 14000; //minimal interval between two banner rotations
    /**
     * Period of rotateTask. rotateIntervalMs, by contrast, is compared with shownAtMillis in
     * rotate to decide whether the banner on screen may be replaced.
     */
    int rotateDelayMs = 15000;
    int unloadedRefreshMs = 120000; // banners that are not loaded are RECREATED every 2 minutes
    int hiddenRefreshMs = 120000; // hidden banners are RECREATED every 2 minutes

    /**
     * Index 0 is the zero banner, made in the constructor with a null activity and never
     * recreated. Other entries are replaced in place by recreateBanner and configurationChanged,
     * so indexes stay stable.
     */
    ArrayList<AdStateListener> banners;

    MyApplication app;

    public BannerRotator(MyApplication app) {
        this.app = app;
        handler = new Handler();
        banners = new ArrayList<>();
        banners.add(new AdStateListener(0, app, this, null));
        loadPreferences();
    }

    public void resume(Activity activity, RelativeLayout bannerContainer, AdCallback adCallback) {
        this.bannerContainer = bannerContainer;
        this.activity = activity;
        if (app.isFree) {
            // Large and extra-large screen size classes get a 95 dp container; every other class
            // keeps 55 dp.
            int layoutSize = activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            int heightDp = 55; //height of zero banner in DPs (smallest)
            if (layoutSize == Configuration.SCREENLAYOUT_SIZE_LARGE) heightDp = 95;
            if (layoutSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) heightDp = 95;

            // Converts dp to px with rounding: at density 2.0, 55 dp gives 110.5, which the cast
            // truncates to 110 px.
            int heightPixels = (int) (heightDp * app.getResources().getDisplayMetrics().density + 0.5f);
            ViewGroup.LayoutParams params = bannerContainer.getLayoutParams();
            params.height = heightPixels;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            bannerContainer.setLayoutParams(params);

            // Clears old views and resets state before re-adding, so a repeated resume() does not
            // stack banners.
            hideBanners();
            animating = false;
            // Preferences are reread on each resume, so changed ids or weights decide which
            // missing types addBanners adds.
            loadPreferences();
            addBanners();
            showZeroBanner();
            bindZeroBanner(adCallback);
            stopped = false;
            rotate();
            // rotate() is called at once and then every rotateDelayMs; pause() removes the pending
            // task.
            handler.postDelayed(rotateTask, rotateDelayMs);
            for (int i = 0; i < banners.size(); i++) {
                banners.get(i).resume();
            }
        } else {
            // With ads off, this cancels rotation, clears the container and sets stopped.
            setAdsEnabled(app.isFree);
        }
    }

    public void pause() {
        stopped = true;
        handler.removeCallbacks(rotateTask);
        hideBanners();
        animating = false;
        for (int i = 0; i < banners.size(); i++) {
            banners.get(i).pause();
        }
    }

    Runnable rotateTask = new Runnable() {
        @Override
        public void run() {
            rotate();
            // The task reposts itself, so rotation repeats until pause or setAdsEnabled(false)
            // removes it.
            handler.postDelayed(this, rotateDelayMs);
        }
    };

    private void addBanners() {
        Boolean hasMobFox = false;
        Boolean hasAdMob = false;
        // Types already present are skipped, so repeated resume calls add each type only once: one
        // type 1 banner and two type 5 banners.
        for (int i = 0; i < banners.size(); i++) {
            if (banners.get(i).type == 1) hasAdMob = true;
            if (banners.get(i).type == 5) hasMobFox = true;
        }
        if (isInstalledLongEnough()) {
            if (!hasAdMob && admobWeight > 0)
                banners.add(new AdStateListener(1, app, this, activity));
            if (!hasMobFox && mobFoxWeight > 0) {
                banners.add(new AdStateListener(5, app, this, activity));
                banners.add(new AdStateListener(5, app, this, activity));
            }
        }
    }

    /**
     * Returns false during the first three hours (10,800,000 ms) after first install. It returns
     * true on platforms before GINGERBREAD or when the package lookup fails.
     */
    boolean isInstalledLongEnough() {
        Long now = System.currentTimeMillis();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            long installed = 0;
            try {
                installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).firstInstallTime;
            } catch (PackageManager.NameNotFoundException e) {
                return true;
            }
            if (now - installed < 1000 * 60 * 60 * 3)
                return false;
        }
        return true;
    }

    public void rotate() {
        if(stopped) return;
        if (animating) return;
        Log.i("EVOADS", "Rotate");

        // hideBanners resets shownAtMillis to 0, which is always older than now -
        // rotateIntervalMs, so after a hide the current banner counts as due for replacement.
        Boolean shouldReplace = false;
        Long now = System.currentTimeMillis();
        //current banner shown for more than rotateIntervalMs, or not enabled
        if (banners.get(currentIndex).shownAtMillis < now - rotateIntervalMs || !banners.get(currentIndex).enabled)
            shouldReplace = true;
        if (currentIndex == 0) shouldReplace = true;
        if (!banners.get(currentIndex).enabled) shouldReplace = true;
        if (shouldReplace) {
            // The largest weight (at least 1): each enabled banner scores a random value times
            // weight/max weight.
            int maxWeight = 1;
            // The loop starts at 1, so the zero banner's weight never sets maxWeight.
            for (int i = 1; i < banners.size(); i++) {
                AdStateListener weightedBanner = banners.get(i);
                if (weightedBanner.weight() > maxWeight) maxWeight = weightedBanner.weight();
            }
            for (Integer i = 0; i < banners.size(); i++) {
                AdStateListener banner = banners.get(i);
                // Example: with weights 10 and 1, maxWeight is 10, so the first banner scores from
                // the full random range and the second from a tenth of it. The zero banner and the
                // current banner score 0, so they are picked only when nothing else scores above
                // 0.
                if (i == 0) banner.probability = 0.0;
                else if (banner.enabled) {
                    if (i != currentIndex) {
                        Integer randomValue = new Random().nextInt(Integer.MAX_VALUE);
                        banner.probability = randomValue * (banner.weight() / (double) maxWeight);

                    } else {
                        banner.probability = 0.0;
                    }
                } else {
                    banner.probability = 0.0; //0 probability for disabled banners
                    // Disabled banners are checked for rebuilding while they are being scored.
                    checkAndRecreate(i);
                }
                Log.i("EVOADS", "Banner " + i.toString() + ": probability " + banner.probability.toString());
            }

            int maxProbIndex = 0;
            // The strict comparison keeps the lowest index on a tie and leaves 0 when every
            // probability is 0.
            for (int i = 0; i < banners.size(); i++) {
                if (banners.get(i).probability > banners.get(maxProbIndex).probability)
                    maxProbIndex = i;
            }
            if (currentIndex != 0 && maxProbIndex == 0 && banners.get(currentIndex).enabled)
                maxProbIndex = currentIndex; //дежурная загрушка
            // if need replace and no one has more 0% probability than current, and not zero banner, and current banner is enabled, always return current
            if (maxProbIndex != currentIndex && banners.get(maxProbIndex).enabled && banners.get(maxProbIndex).getView() != null)
                replaceBanner(currentIndex, maxProbIndex);
        } else {
            Log.i("EVOADS", "ROTATE: No need to replace.");
        }
    }

    /**
     * A banner that is enabled but not ready is still loading and is left alone. A hidden banner
     * is rebuilt once lastRefreshMs is more than hiddenRefreshMs old. A visible enabled banner is
     * rebuilt once lastLoadMs is more than visibleLimitMs old. A visible disabled banner is
     * rebuilt once lastRefreshMs is more than unloadedRefreshMs old. Because hideBanners clears
     * visible on every banner, the hidden branch applies to all banners taken off screen.
     */
    private void checkAndRecreate(int index) {
        Log.i("EVOADS", "\u0421heckAndRecreate " + ((Integer) index).toString());
        if (index == 0) return;
        Long now = System.currentTimeMillis();
        AdStateListener banner = banners.get(index);
        if (!banner.ready && banner.enabled) return; //loading now
        if (!banner.visible) {
            if (banner.lastRefreshMs < now - hiddenRefreshMs) recreateBanner(index);
        } else {
            //visible
            if (banner.enabled) {
                if (banner.lastLoadMs < now - visibleLimitMs) recreateBanner(index);
            } else {
                if (banner.lastRefreshMs < now - unloadedRefreshMs) recreateBanner(index);
            }
        }
    }

    /**
     * Destroys the banner at index and puts a fresh one of the same type in its slot. Index 0, the
     * current banner and type 6 banners are left untouched.
     */
    private void recreateBanner(int index) {
        Log.i("EVOADS", "Recreate or refresh " + ((Integer) index).toString());
        if (index == 0) return;
        if (index == currentIndex) return; //NEVER refresh visible banners
        Log.i("EVOADS", "Recreating " + ((Integer) index).toString());
        AdStateListener currentBanner = banners.get(index);
        if (currentBanner.type == 6) return; //type 6 banners are not recreated
        Integer type = currentBanner.type;
        currentBanner.destroy();
        // The new banner takes the old one's place, so indexes held elsewhere (including
        // currentIndex) still point at the same banners.
        AdStateListener banner = new AdStateListener(type, app, this, activity);
        banners.set(index, banner);
    }

    private void replaceBanner(final Integer oldIndex, final Integer newIndex) {
        Log.i("EVOADS", "Replace banner " + oldIndex.toString() + " to " + newIndex.toString());
        // currentIndex is set before the fade, so recreateBanner stops protecting oldIndex. That
        // lets checkAndRecreate(oldIndex) in the fade-out callback rebuild the old banner, while
        // the incoming banner is protected.
        if (animating) return;
        animating = true;
        currentIndex = newIndex; //to prevent recreation of currentIndex, and immediate replacing again

        final AdStateListener oldBanner = banners.get(oldIndex);
        // With no old view there is nothing to fade out: the new banner is shown at once, and its
        // fade-in ends the animation.
        if (oldBanner.getView() != null) {
            oldBanner.hide();
            oldBanner.getView().animate()
                    .alpha(0f)
                    .setDuration(200)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            Log.i("EVOADS", "onAnimationEnd, will show next = " + newIndex.toString());
                            // After the fade-out, the old view is hidden and every view is removed
                            // from the container. Alpha is then restored to 1 so the view can be
                            // shown again later.
                            oldBanner.getView().setVisibility(View.GONE);
                            hideBanners();
                            oldBanner.getView().setAlpha(1f);

                            checkAndRecreate(oldIndex);

                            showBanner(newIndex);
                        }
                    });
        } else {
            Log.i("EVOADS", "ERROR: Now get view is null");
            hideBanners();
            showBanner(newIndex);
        }
    }

    private void showBanner(Integer index) {
        //now just load setVisibility(View.VISIBLE) and start animation
        Log.i("EVOADS", "Show banner: " + index.toString());
        final AdStateListener banner = banners.get(index);
        Log.i("EVOADS", "Show banner TYPE: " + banner.type.toString());
        if (banner.getView() != null) {
            // markShown() is called each time a banner is shown; the view starts at alpha 0 and fades
            // in over 200 ms.
            banner.markShown();
            bannerContainer.setVisibility(View.VISIBLE);
            bannerContainer.addView(banner.getView());
            banner.getView().setAlpha(0f);
            banner.getView().setVisibility(View.VISIBLE);
            // After addView into the RelativeLayout container, the view carries RelativeLayout
            // params, which this cast relies on.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getView().getLayoutParams();
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            banner.getView().setLayoutParams(params);

            banner.getView().animate()
                    .alpha(1f)
                    .setDuration(200)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            banner.getView().setVisibility(View.VISIBLE);
                            banner.getView().setAlpha(1f);
                            animating = false;
                        }
                    });
        }
    }

    /**
     * Adds and shows the zero banner without a fade and makes it current. rotate always treats
     * index 0 as due, so the next rotation tries to replace it.
     */
    private void showZeroBanner() {
        Log.i("EVOADS", "Show zero banner");
        bannerContainer.setVisibility(View.VISIBLE);
        AdStateListener banner = banners.get(0);
        banner.markShown();
        bannerContainer.addView(banner.getView());
        banner.getView().setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getView().getLayoutParams();
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        banner.getView().setLayoutParams(params);
        currentIndex = 0;
    }

    /**
     * Default weights are 10 and 1. An empty id zeroes its weight, so addBanners does not add that
     * type.
     */
    public void loadPreferences() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
        admobWeight = preferences.getInt("AdmobWeight", 10);
        mobFoxWeight = preferences.getInt("MobFoxWeight", 1);
        admobId = preferences.getString("AdmobID", "");
        mobFoxId = preferences.getString("MobFoxID", "");
        if (admobId.equals("")) admobWeight = 0;
        if (mobFoxId.equals("")) mobFoxWeight = 0;
    }

    public void destroy() {
        Log.i("EVOADS", "Destroy");
    }

    /**
     * Resets visible and shownAtMillis on every banner and empties the container. Views return
     * only through showBanner or showZeroBanner.
     */
    private void hideBanners() {
        for (int i = 0; i < banners.size(); i++) {
            AdStateListener banner = banners.get(i);
            banner.visible = false;
            banner.shownAtMillis = 0L;
            if (banner.getView() != null) banner.getView().setVisibility(View.GONE);
        }
        bannerContainer.removeAllViews();
    }

    /**
     * Passing true changes nothing; stopped is cleared only in resume.
     */
    public void setAdsEnabled(Boolean enabled) {
        if (!enabled) {
            handler.removeCallbacks(rotateTask);
            hideBanners();
            stopped = true;
        }
    }
    /**
     * Hands the zero banner's zeroBanner object to the callback's applyBanner.
     */
    public void bindZeroBanner(AdCallback adCallback) {
        adCallback.applyBanner(banners.get(0).zeroBanner);
    }

    /**
     * With orientationLocked false, both checks pass only when the new orientation is portrait;
     * then every type 1 banner is destroyed and rebuilt at its index. rotate runs afterwards in
     * every case, but returns at once while stopped or animating.
     */
    public void configurationChanged(Configuration newConfig) {
        Boolean isPortrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
        for (int i = 0; i < banners.size(); i++) {
            AdStateListener oldBanner = banners.get(i);
            if (oldBanner.type == 1) { //adMob banner
                //need to recreate all adMob banners in case orientation changes
                if (isPortrait != orientationLocked) {
                    if(!orientationLocked) {
                        oldBanner.destroy();
                        // The new banner takes the old one's place, so currentIndex keeps its
                        // banner.
                        AdStateListener banner = new AdStateListener(1, app, this, activity);

                        banners.set(i, banner);
                    }
                }
            }
        }
        rotate();
    }
}
