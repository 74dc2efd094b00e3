/*
 * Counts launches and, once enough launches and time have passed, shows a dialog asking the user
 * to rate the app. checkAndShow keeps its state in the application preferences and hands its
 * editor to the dialog. The dialog's buttons either stop future prompts or reset the launch count.
 */
package land.dict.dictionary.free;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RateDialog {

  public void checkAndShow(MainActivity act, MyApplication app) {

  // Nothing is counted while offline, or after the user has chosen rate or no thanks.
  if(!act.networkUtils.isOnline(act))
      return;

	if (app.preferences.getBoolean("dontshowagain", false)) 
	{
	  return;
	}
	
	SharedPreferences.Editor editor = app.preferences.edit();

	// Increment launch counter
	long launch_count = app.preferences.getLong("launch_count", 0) + 1;
	editor.putLong("launch_count", launch_count);

	// Get date of first launch
	Long date_firstLaunch = app.preferences.getLong("date_firstlaunch", 0);
	// A stored 0 means no first-launch time yet, so the current time is recorded once and kept
	// afterwards.
	if (date_firstLaunch == 0) {
		date_firstLaunch = System.currentTimeMillis();
		editor.putLong("date_firstlaunch", date_firstLaunch);
	}

	// Wait at least 3 days before opening
	if (launch_count >= 30) {
	  if (System.currentTimeMillis() >= date_firstLaunch + 
		(3 * 24 * 60 * 60 * 1000)) {
		  showRateDialog(act, editor);
	  }
	}

	// The counter and the first-launch time are written here; the dialog's buttons commit later on
	// the same editor.
	editor.apply();
  }                      

  public void showRateDialog(final Context context, final SharedPreferences.Editor editor) {
final Dialog dialog = new Dialog(context);
dialog.setTitle(R.string.ratethisapp);

LinearLayout ll = new LinearLayout(context);
ll.setOrientation(LinearLayout.VERTICAL);

TextView tv = new TextView(context);
tv.setPadding(7, 7, 7, 7);
	tv.setText(R.string.rateifyouenjoy);
ll.addView(tv);

Button rateButton = new Button(context);
	rateButton.setText(R.string.ratethisapp);
rateButton.setOnClickListener(new View.OnClickListener() {
  public void onClick(View v) {
	  // Opens the Play Store page for this package.
	  String uri = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
	context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
	if (editor != null) {
	  editor.putBoolean("dontshowagain", true);
	  editor.commit();
	}
	dialog.dismiss();
  }
});        
ll.addView(rateButton);

Button noThanksButton = new Button(context);
	noThanksButton.setText(R.string.nothanks);
noThanksButton.setOnClickListener(new View.OnClickListener() {
  public void onClick(View v) {
	if (editor != null) {
	  editor.putBoolean("dontshowagain", true);
	  editor.commit();
	}
	dialog.dismiss();
  }
});        
ll.addView(noThanksButton);

Button remindLaterButton = new Button(context);
	remindLaterButton.setText(R.string.remindmelater);
remindLaterButton.setOnClickListener(new View.OnClickListener() {
  public void onClick(View v) {
	dialog.dismiss();
	if (editor != null) {
	  // Remind later restarts the count at zero, so another 30 calls pass before the prompt
	  // returns. The first-launch time is kept, so the 3-day condition is already met by then.
	  editor.putLong("launch_count", 0);
	  editor.commit();
	}  
  }
});        
ll.addView(remindLaterButton);

dialog.setContentView(ll);            
dialog.show();        
  }
}
