/*
 * Keeps a browser-like stack of NavigationState pages for a ViewPager: tabs holds the pages in
 * order and currentIndex marks the one shown. addLayout opens a page after the initiating one,
 * first cutting off everything past it, and saves the new state through the application's
 * dictionary. stepBack, stepForward and goHome only move currentIndex and the pager, so pages
 * ahead stay for forward steps. The other methods pass theme, layout, history and favorites
 * changes to every page and keep the back, home and forward buttons in line with the stack. setup
 * must run before addLayout, which reads the application and activity fields.
 */
package land.dict.dictionary.free;

import android.content.res.Configuration;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class TabsPagerAdapter extends FragmentStatePagerAdapter  {
	ArrayList<NavigationState> tabs = new ArrayList<NavigationState>();
	public Integer currentIndex = 0;
	MyApplication application;
	MainActivity activity;
	
	public TabsPagerAdapter(FragmentManager fm) {
        super(fm);
	}

	public void setup(MyApplication application, MainActivity activity) {
		this.application = application;
		this.activity = activity;
		// Creates the root page only once, so a later setup keeps existing tabs; the initiator -1
		// makes addLayout place it at index 0.
		if(tabs.size() == 0) {
			addLayout(0,0,activity.getString(R.string.shortname),"",-1,0);
		}
	}
	
	/**
	 * A NavigationState whose entryId is past the end of tabs reports POSITION_NONE, so the pager
	 * drops pages cut off by clearForward.
	 */
	@Override
	public int getItemPosition(Object object)
	{
		Log.i("EVOFIX","TabsPagerAdapter getItem");
	    NavigationState n = (NavigationState)object;
	    // A negative entryId also reports POSITION_NONE.
	    if (n.entryId >= 0) {
	    	if(n.entryId >= tabs.size())
	    		return POSITION_NONE;
	    	else
	    		return n.entryId;
	    } else {
	    	return POSITION_NONE;
	    }
	}
 
    @Override
    public Fragment getItem(int index) {
    	Log.i("EVOFIX","TabsPagerAdapter getItem");
        return tabs.get(index);
    }
 
    @Override
    public int getCount() {
    	Log.i("EVOFIX","TabsPagerAdapter getCount");
        return tabs.size();
    }
    
    /**
     * initiator is the index of the page that opened the new one. Example: with five tabs and
     * initiator 2, clearForward keeps indices 0 to 2, the page is appended at 3 and the pager
     * moves there. notifyDataSetChanged runs before setCurrentItem so the pager already counts the
     * new page.
     */
    public void addLayout(Integer layoutType, Integer id, String text, String url, Integer initiator, Integer screenid) {
    	Log.i("EVO","TabsPagerAdapter addLayout id " + id);
    	currentIndex = initiator;
    	clearForward(currentIndex);
    	currentIndex++;
		tabs.add(new NavigationState());
    	tabs.get(currentIndex).setup(layoutType, id, text, screenid, currentIndex, url, activity, application, this);
		application.dictionary.saveState(currentIndex, layoutType, id, text, url);
		notifyDataSetChanged();
		activity.pager.setCurrentItem(currentIndex);
    }
    
    public void clearForward(Integer index) {
    	Log.i("EVO","TabsPagerAdapter clearForward level " + index);
    	// index+1 is the number of tabs to keep; a negative index, such as the -1 used for the
    	// root page, removes nothing.
    	while(tabs.size() > index+1 && index >= 0) {
    		tabs.remove(tabs.size()-1);
    	}
		notifyDataSetChanged();
    }
    
    public void goHome(String query) {
    	Log.i("EVO","TabsPagerAdapter goHome");
    	// Only moves the pager; pages ahead of the root stay, so forward still reaches them.
    	if (currentIndex > 0) {
    		currentIndex = 0;
    		activity.pager.setCurrentItem(currentIndex);
    	}
    	if( tabs.get(0).resetPending ) {
    		tabs.get(0).reset();
    	}
    	Log.i("EVOSEARCH","TabsPagerAdapter goHome - CLEARING search field");
    	// An empty query leaves the search field as it is; a null query would throw here.
    	if(!query.equals("")) {
    		tabs.get(0).listLayout.header.searchEdit.setText(query);
    	}
    }
    
    /**
     * Returns true when it moved the pager or closed the root article, and false only at the root
     * with no side article showing.
     */
    public boolean stepBack() {
    	Log.i("EVO","TabsPagerAdapter stepBack");
    	if(currentIndex.equals(0)) {
    		// With the article beside the list, the root page can show one, and closing it
    		// counts as one back step.
    		if (activity.settings.showArticleNearList && tabs.get(0).articleLayout != null && tabs.get(0).articleLayout.getVisibility() == View.VISIBLE) {
    			tabs.get(0).slideArticleOut();
    			return true;
    		} else {
    			return false;
    		}
    	} else {
    		// Pages ahead are kept, so stepForward can come back to this one.
    		currentIndex--;
    		activity.pager.setCurrentItem(currentIndex);
    		return true;
    	}
    	
    }
    
    public void stepForward() {
    	Log.i("EVO","TabsPagerAdapter stepForward");
    	// Stops at the last page, so currentIndex never passes tabs.size()-1 here.
    	if(currentIndex >= tabs.size()-1) {
    		return;
    	}
    	currentIndex++;
    	activity.pager.setCurrentItem(currentIndex);
    }

    public void themeChanged() {
    	Log.i("EVO","TabsPagerAdapter themeChanged");
		for (Integer i = 0; i < tabs.size(); i++) {
			tabs.get(i).themeChanged();
		}
    }
    
    public void layoutChanged() {
    	Log.i("EVO","TabsPagerAdapter layoutChanged");
		for (Integer i = 0; i < tabs.size(); i++) {
			tabs.get(i).layoutChanged();
		}
		activity.pathMenu.updateDrawerLock();
    	// Buttons are refreshed last because canGoBack reads showArticleNearList and the root
    	// article's visibility.
    	updateNavButtons();
    }
    
    public void setHistoryRefreshRequired() {
    	Log.i("EVO","TabsPagerAdapter setHistoryRefreshRequired");
    	for (int i = 0 ; i < tabs.size(); i++) {
    		tabs.get(i).historyChanged();
    	}
    }
    
    public void setFavoritesRefreshRequired() {
    	Log.i("EVO","TabsPagerAdapter setFavoritesRefreshRequired");
    	for (int i = 0 ; i < tabs.size(); i++) {
    		tabs.get(i).favoritesChanged();
    	}
    }
    
    /**
     * Prefers the article's word id over the list's reference word id; -1 when the page has
     * neither.
     */
    public Integer getCurrentId() {
    	Log.i("EVO","TabsPagerAdapter getCurrentID");
    	NavigationState n = tabs.get(currentIndex);
    	if(n.articleLayout != null) {
    		return n.articleLayout.article.wordId;
    	} else if (n.listLayout != null) {
    		return n.listLayout.reference.wordId;
    	}
    	return -1;
    }
    
    /**
     * Beside the list, the root page also counts as able to go back while its article pane is
     * visible; otherwise only a position past the root does.
     */
    public Boolean canGoBack() {
    	if (activity.settings.showArticleNearList) {
	    	if (currentIndex >= 1) {
	    		return true;
	    	} else if (tabs.get(0).articleLayout != null && tabs.get(0).articleLayout.getVisibility() == View.VISIBLE) {
	    		return true;
	    	} else {
	    		return false;
	    	}
    	} else {
	    	if (currentIndex >= 1) {
	    		return true;
	    	} else {
	    		return false;
	    	}
    	}
    }
    
    public void updateNavButtons() {
    	// Back shows from the second page on, while forward shows whenever pages remain after
    	// currentIndex.
    	if (currentIndex >= 1) {
    		activity.backButton.setVisibility(View.VISIBLE);
    	} else {
    		activity.backButton.setVisibility(View.INVISIBLE);
    	}
    	// The home button follows canGoBack, so beside the list it also shows when only the root
    	// article is open.
    	if( this.canGoBack() ) {
    		activity.homeButton.setVisibility(View.VISIBLE);
    	} else {
    		activity.homeButton.setVisibility(View.INVISIBLE);
    	}
    	if (currentIndex < tabs.size()-1) {
    		activity.forwardButton.setVisibility(View.VISIBLE);
    	} else {
    		activity.forwardButton.setVisibility(View.INVISIBLE);
    	}
    }
    
    /**
     * Landscape with the article beside the list gives the article pane weight 1.7; every other case uses 1.
     */
    public Float getLayoutWeight() {
    	Float weight = (float)1;
		if (activity.settings.showArticleNearList) {
			if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				weight = (float)1;
			} else {
				weight = (float)1.7;
			}
		}
		return weight;
    }
    
    public void applyLayoutWeights() {
    	Float weight = getLayoutWeight();
    	for(Integer i=0; i<tabs.size(); i++) {
    		if (tabs.get(i).articleLayout != null) {
		    	// The cast needs the article pane to sit in a LinearLayout; width 0 with a weight
		    	// lets the LinearLayout size the pane from its weight alone.
		    	LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabs.get(i).articleLayout.getLayoutParams();
		    	params.weight = weight;
		    	params.width = 0;
		    	params.height = LinearLayout.LayoutParams.MATCH_PARENT;
		    	tabs.get(i).articleLayout.setLayoutParams(params);
    		}
    	}
    }
}
