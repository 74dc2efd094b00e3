/*
 * Creates one MobFox banner sized for the screen and starts loading it hidden. Loaded, error and
 * no-fill outcomes are reported to the shared AdStateListener as either loaded or failed. The
 * owner passes pause and resume through to the banner.
 */
package land.dict.dictionary.free;

import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.mobfox.sdk.banner.Banner;

public class MobfoxBanner {
	BannerRotator manager;
	AdStateListener callback;
	public Banner banner;
	
	public MobfoxBanner(BannerRotator manager, AdStateListener callback)
	{
		this.manager = manager;
		this.callback = callback;
		
		Integer width = 728;
		Integer height;
		Integer fallbackWidth;
		  
		// Extra-large screens get 728x90 through the fallback width. Large screens keep 728 and
		// get height 90, and every other size gets 320x50.
		int screenSize = manager.activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		    
		if(screenSize==Configuration.SCREENLAYOUT_SIZE_XLARGE)
		{
			height = 90;
			fallbackWidth = 728;
		}
		else
		{
			height = 50;
			fallbackWidth = 320;
		}
		
		screenSize = manager.activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		    
	    if(screenSize==Configuration.SCREENLAYOUT_SIZE_LARGE)
	    {
	      height = 90;
	    }
	    else
	    {
	      width = fallbackWidth;
	    }
	    
		Banner.Listener listener = new Banner.Listener() {

			@Override
			public void onBannerLoaded(Banner ad) {
				Log.i("EVOADS","Mobfox ads received");
				callback.onBannerLoaded();
			}
	 
			@Override
			public void onBannerError(Banner ad, Exception error) {
				Log.i("EVOADS","Mobfox ads failed");
				callback.onBannerFailed();
			} 

			@Override
			public void onBannerClicked(Banner ad) {
				
			}

			@Override
			public void onBannerClosed(Banner ad) {
				
			}

			@Override
			public void onBannerFinished() {
				
			}

			// No fill is reported the same way as an error.
			@Override
			public void onNoFill(Banner ad) {
				Log.i("EVOADS","Mobfox ads no fill");
				callback.onBannerFailed();
			}		
	      
	    };

		banner = new Banner(manager.app, width, height, manager.mobFoxId, listener);
		
		float deviceDensity = manager.app.getResources().getDisplayMetrics().density;
		// Dips become pixels, with 0.5 added for rounding: 320x50 dp at density 1.5 gives 480x75
		// px.
		int widthPx = (int) (width * deviceDensity + 0.5f);
		int heightPx = (int) (height * deviceDensity + 0.5f);
		  
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(widthPx, heightPx); 
		banner.setLayoutParams(lp);
		    
		banner.load();

		// The banner stays hidden until the listener hears back. The loaded flag is cleared after
		// onBannerRequested, so it ends false.
		banner.setVisibility(View.GONE);
		callback.onBannerRequested();
		callback.bannerLoaded = false;
	}
	
	public void onPause()
	{
		banner.onPause();
	}

	public void onResume()
	{
		banner.onResume();
	}

	public void onDestroy()
	{
	}
}
