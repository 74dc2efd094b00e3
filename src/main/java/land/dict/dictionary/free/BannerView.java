/*
 * Inflates the banner layout and wires its offer button so that a tap starts InAppActivity from
 * the rotator's activity.
 */
package land.dict.dictionary.free;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BannerView {
	
	BannerRotator manager;
	
	public LinearLayout root;
	public LinearLayout offerButton;
	public TextView offerText;
	
	public BannerView(BannerRotator manager)
	{
		this.manager = manager;
		
		// The layout is inflated without a parent, so it gets no params from a container; full
		// width and wrap-content height are set by hand below.
		root = (LinearLayout)LayoutInflater.from(manager.app).inflate(R.layout.layout_banner, null, false);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		root.setLayoutParams(layoutParams);
		
		offerButton = (LinearLayout) root.findViewById(R.id.banner_bannerOfferFull);
		offerText = (TextView) root.findViewById(R.id.banner_bannerTxtOfferFull);
	    	
	    offerButton.setOnClickListener(new View.OnClickListener(){
		        public void onClick(View v)
		        {
		        	// The intent is built with the application context but launched through the
		        	// activity.
		        	Intent inAppIntent = new Intent(manager.app, InAppActivity.class);  
		        	manager.activity.startActivity(inAppIntent);
		        }
		});
		
	}
}
