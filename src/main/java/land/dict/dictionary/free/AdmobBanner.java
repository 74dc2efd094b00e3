/*
 * Wraps one AdMob banner: the constructor builds a smart-size AdView, makes itself the view's
 * listener, starts a request and hides the view. Load success or failure is passed on to the
 * shared AdStateListener. The owner must forward activity pause, resume and destroy through the
 * three lifecycle methods.
 */
package land.dict.dictionary.free;

import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdmobBanner extends AdListener {
	BannerRotator manager;
	AdStateListener callback;
	public AdView adView;
	public AdmobBanner(BannerRotator manager, AdStateListener callback)
	{
		this.manager = manager;
		this.callback = callback;
		
		adView = new AdView(manager.app);
		
		adView.setAdUnitId(manager.admobId);

		adView.setAdSize(AdSize.SMART_BANNER);	
	
		adView.setAdListener(this);
		// The request registers three test devices.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice("7C8A961FD7F33A4D9D04E4948E4588BD").addTestDevice("691F10EECF7765A895617A558D74D87A").addTestDevice("5D1EA0E6EC852A9FDBFF5AA990D0EFDC").build();
		adView.loadAd(adRequest);
		
		// The view stays GONE until a load callback reaches the listener. The loaded flag is
		// cleared after onBannerRequested, so it ends false whatever that call set.
		adView.setVisibility(View.GONE);
		callback.onBannerRequested();
		callback.bannerLoaded = false;
		
	}
	
	@Override
	public void onAdLoaded()
	{
		Log.i("EVOADS","Admob ad successfully loaded");
		callback.onBannerLoaded();
	}
		
	public void onAdFailedToLoad(int errorCode)
	{
		Log.i("EVOADS","Admob ad failed to load");
		callback.onBannerFailed();
	}
	
	public void onAdClosed()
	{
		
	}
	
	public void onAdLeftApplication()
	{
		
	}
	
	public void onAdOpened ()
	{
		
	}
	
	public void onPause()
	{
		adView.pause();
	}
	public void onResume()
	{
		adView.resume();
	}
	public void onDestroy()
	{
		adView.destroy();
	}
}
