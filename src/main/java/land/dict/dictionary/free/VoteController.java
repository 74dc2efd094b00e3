/*
 * Drives an article's up and down vote buttons and its result line through two background tasks
 * that hand view changes to the UI thread with runOnUiThread. RatingTask zeroes the counts and
 * sets which buttons and result text show, and VoteTask adds pendingVote to totalVotes and
 * switches the buttons by its sign. Both stop early for users without premium. The constructor
 * leaves activity and the views unset, so they must be assigned before either task runs.
 */
package land.dict.dictionary.free;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

public class VoteController {
	
	Activity activity;
	WebView webView;
	ImageButton upVoteButton;
	ImageButton downVoteButton;
	TextView resultText;
	Integer totalVotes = 0;
	Integer currentVote = 0;
	Integer pendingVote = 0;
	String errorMessage = "";
	UserSession userSession;
	/**
	 * One instance each; an AsyncTask can be executed only once, so a second execute on the same
	 * instance throws.
	 */
	RatingTask ratingTask;
	VoteTask voteTask;
	AdCallback themeManager;
	ArticleLayout layout;
	MyApplication app;
	String articleUrl;
	
	public VoteController(MyApplication app, AdCallback themeManager, UserSession userSession, ArticleLayout layout) {
		this.app = app;
		this.userSession = userSession;
		ratingTask = new RatingTask();
		voteTask = new VoteTask();
		this.themeManager = themeManager;
		this.layout = layout;
	}
	
	private Boolean resetVotes() {
		currentVote = 0;
		totalVotes = 0;
		return true;
	}
	
	private Boolean canVote() {
		return true;
	}
	
	public void hideUpButton(Boolean hide, Boolean show) {
		upVoteButton.setVisibility(View.GONE);
	}
	
	public void hideDownButton(Boolean hide, Boolean show) {
		downVoteButton.setVisibility(View.GONE);
	}
	
	public void clearResult() {
	    resultText.setText("");
	}
	
	class RatingTask extends AsyncTask<Object, Void, Object> {
        @Override
        protected Object doInBackground(Object... params) {
    		// Users without premium get both buttons and the result line hidden and nothing more.
    		if(!app.dataManager.isPremium()) {
    			activity.runOnUiThread(new Runnable() { public void run() {
    			hideUpButton(false,true);
    			hideDownButton(false,true);
    			resultText.setText("");
    			resultText.setVisibility(View.GONE);
    			}});
    			return null;
    		}
        	// resetVotes zeroes currentVote, so unless it is written again before the runnable
        	// runs, the sign check below takes the zero case.
        	if( resetVotes() ) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
            			resultText.setVisibility(View.VISIBLE);
            			clearResult();
            			// Beside the list the button pair follows the sign of currentVote;
            			// otherwise both calls pass false for hide.
            			if (app.mainActivity.settings.showArticleNearList) {
            				if (currentVote > 0) {
            	    			hideUpButton(false,true);
            	    			hideDownButton(true,true);
            				} else if (currentVote < 0) {
            	    			hideUpButton(true,true);
            	    			hideDownButton(false,true);
            				} else {
            	    			hideUpButton(true,true);
            	    			hideDownButton(true,true);
            				}
            			} else {
            				hideUpButton(false,true);
            				hideDownButton(false,true);
            			}
                    }
                });
       }
            return null;
        }
    }
    
    class VoteTask extends AsyncTask<Object, Void, Object> {
        @Override
        protected Object doInBackground(Object... params) {  
    		if(!app.dataManager.isPremium()) { return null; }
        	if( canVote() ) {
        		// Runs on the background thread; example: totalVotes 3 with pendingVote 1 becomes
        		// 4 and the runnable takes the positive branch, while a vote of 0 or below takes
        		// the other.
        		totalVotes += pendingVote;
                activity.runOnUiThread(new Runnable() {
                    public void run() {
            			if (pendingVote > 0) {
            				hideUpButton(false,true);
            				hideDownButton(true,true);
            			} else {
            				hideUpButton(true,true);
            				hideDownButton(false,true);
            			}
            			resultText.setVisibility(View.VISIBLE);
            			clearResult();
                    }
                });
        	} else {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                   		// An empty errorMessage gives a short toast with the plain text; otherwise
                   		// the message is appended and shown for longer.
                   		if(errorMessage.equals(""))
                    		Toast.makeText(app, app.getText(R.string.votingerror), Toast.LENGTH_SHORT).show();
                   		else
                        	Toast.makeText(app, app.getText(R.string.votingerror) + ": " + errorMessage, Toast.LENGTH_LONG).show();
                    }
                });
        		
        	}
            return null;
        }
    }
}
