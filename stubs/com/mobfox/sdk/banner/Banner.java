/*
 * Stand-in for the MobFox SDK's banner, which is not served here: a plain View whose load()
 * reports a loaded banner on the main looper. Only the members MobfoxBanner calls.
 */
package com.mobfox.sdk.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class Banner extends View {

    public interface Listener {
        void onBannerLoaded(Banner ad);

        void onBannerError(Banner ad, Exception error);

        void onBannerClicked(Banner ad);

        void onBannerClosed(Banner ad);

        void onBannerFinished();

        void onNoFill(Banner ad);
    }

    private final Listener listener;

    public Banner(Context context, int width, int height, String inventoryHash, Listener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * Always reports loaded; the SDK may report error or no fill.
     */
    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onBannerLoaded(Banner.this);
            }
        });
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
