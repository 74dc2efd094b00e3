/*
 * Shows a purchase screen for an in-app item through the application's shared billing object.
 * onCreate starts with only the progress bar visible and the status, price and purchase views
 * hidden, then calls billing.start with this activity. The purchase button later calls
 * billing.purchase, and the retry button calls billing.start again. Purchase results come back
 * through onActivityResult, which offers them to the billing helper first.
 */
package land.dict.dictionary.free;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

public class InAppActivity extends Activity {

	/**
	 * Holds this activity so the anonymous click listeners below can pass it on; inside them, this
	 * names the listener and not the activity.
	 */
	public InAppActivity activity;
	
	public ImageButton backButton;
	public ProgressBar progressBar;
	public TextView statusTextView;
	public TextView priceTextView;
	public Button purchaseButton;
	public Button retryButton;
	
	public MyApplication app;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_inapp);
        
        activity = this;
        
        app = (MyApplication) getApplicationContext();
        
        //Initialize layout
        backButton = (ImageButton) findViewById(R.id.inapp_backButton);
        progressBar = (ProgressBar) findViewById(R.id.inapp_progressBar);
        statusTextView = (TextView) findViewById(R.id.inapp_statusTextView);
        priceTextView = (TextView) findViewById(R.id.inapp_priceTextView);
        purchaseButton = (Button) findViewById(R.id.inapp_purchaseButton);
        retryButton = (Button) findViewById(R.id.inapp_retryButton);
        progressBar.setVisibility(View.VISIBLE);
        statusTextView.setVisibility(View.GONE);
        priceTextView.setVisibility(View.GONE);
        purchaseButton.setVisibility(View.GONE);
        purchaseButton.setText(getString(R.string.purchase));
        
        // Runs after every view is bound and set to its loading visibility, so the screen is
        // already in that state when billing starts.
        app.billing.start(this);

        backButton.setOnClickListener(new View.OnClickListener() {
        	
            @Override
            public void onClick(View v) {
                finish();
            }
            
        });
        
        purchaseButton.setOnClickListener(new View.OnClickListener() {
        	
            @Override
            public void onClick(View v) {
            	app.billing.purchase(activity);
            }
            
        });
        
        retryButton.setOnClickListener(new View.OnClickListener() {
        	
            @Override
            public void onClick(View v) {
            	app.billing.start(activity);
            }
            
        });
        
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // handleActivityResult returns false for a result the billing helper does not handle, and
        // only then does the result go to the default Activity handling.
        if(!app.billing.iabHelper.handleActivityResult(requestCode, resultCode, data)) {
        	super.onActivityResult(requestCode, resultCode, data);
        }
    }
    
}
