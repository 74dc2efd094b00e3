/*
 * Holds one pager page whose views are built by setup: a list, article or web layout is placed
 * first in an inner LinearLayout, and an article panel can later be slid in beside the list and
 * back out. setup must run before onCreateView, which only hands back the prebuilt rootView. The
 * flipped flag records whether the list is slid away so the article fills the page. The slide
 * methods move panels with view animators and, once motion ends, ask the activity's drawer and the
 * pager adapter to refresh their state. The *Changed methods pass app-wide events on to whichever
 * child layouts exist.
 */
package land.dict.dictionary.free;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class NavigationState extends Fragment {
	
	/**
	 * Set by setup for types 0 to 2. It can coexist with articleLayout, because showArticle adds
	 * an article beside a list, so each event method below checks every panel separately.
	 */
	public ListLayout listLayout;
	/**
	 * Set by setup for type 3, or created on first use by showArticle.
	 */
	public ArticleLayout articleLayout;
	public WebLayout webLayout;
	
	/**
	 * Stays -1 until setup runs; 0, 1 and 2 build a list, 3 an article, and any other value a web
	 * page.
	 */
	public Integer layoutType;
	public Integer entryId;
	/**
	 * True while the list is slid away and the article fills the page. setup sets it to false,
	 * toggleSlide inverts it, and slideArticleOut clears it.
	 */
	public Boolean flipped;
	public Integer pageIndex;
	
	public LinearLayout mainLayout;
	public LinearLayout rootView;
	
	/**
	 * The word the article should switch to. It is read only when the fade-out ends, so if
	 * showArticle is called again during the fade, the last word requested is the one loaded.
	 */
	public Integer pendingWordId;
	public Integer scrollPosition = 0;  // Article scroll kept across a theme reload
	public Boolean resetPending = false;  // When set, goHome brings this page back to its plain list
	
	MainActivity activity;
	MyApplication application;
	TabsPagerAdapter controller;
	
	/**
	 * -1 means no entry, no type and no pending word until setup or showArticle sets them.
	 */
	public NavigationState() {
		entryId = -1;
		layoutType = -1;
		pageIndex = 0;
		pendingWordId = -1;
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view tree comes from setup, so if setup has not run yet this returns null.
		return this.rootView;
	}
	
	
	/**
	 * Builds the whole view tree eagerly. caseWord reaches only list and web pages, and extra
	 * reaches only web pages.
	 */
	public void setup(Integer type, Integer wordId, String caseWord, Integer index, 
			Integer entry, String extra, MainActivity mainActivity, MyApplication app, TabsPagerAdapter pageController) {
		this.layoutType = type;
		this.activity = mainActivity;
		this.controller = pageController;
		this.application = app;
		this.entryId = entry;
		this.pageIndex = index;
		this.flipped = false;
		
		LayoutInflater layoutInflater = LayoutInflater.from(this.activity);
		this.rootView = (LinearLayout) layoutInflater.inflate(R.layout.layout_father, null, false);
		this.mainLayout = (LinearLayout) this.rootView.findViewById(R.id.father_mainLinearLayout);
		
		// For example, type 2 takes this branch, 3 takes the next, and 4 or -1 fall through to the
		// web layout.
		if (this.layoutType.equals(0) || this.layoutType.equals(1) || this.layoutType.equals(2)) {
			this.listLayout = (ListLayout) layoutInflater.inflate(R.layout.layout_list, null, false);
			this.listLayout.reference = new DefinitionPage(wordId, this.layoutType, this.application, this.activity);
			this.listLayout.reference.caseWord = caseWord;
			this.listLayout.init(this.application, this.controller, this.activity, this);
			
			// Index 0 keeps the list left of any article that showArticle later appends at the
			// end.
			this.mainLayout.addView(this.listLayout, 0);
			// In every branch, a width of 0 with weight 1 makes the child fill the free horizontal
			// space of the LinearLayout, and a height of MATCH_PARENT fills it vertically.
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)this.listLayout.getLayoutParams();
			layoutParams.weight = 1.0F;
			layoutParams.width = 0;
			layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
			
			this.listLayout.setLayoutParams(layoutParams);
		} else if (this.layoutType.equals(3)) {
			this.articleLayout = (ArticleLayout) layoutInflater.inflate(R.layout.layout_article, null, false);
			this.articleLayout.article = new DefinitionPage(wordId, this.layoutType, this.application, this.activity);
			this.articleLayout.init(this.application, this.controller, this.activity, this);
			
			this.mainLayout.addView(this.articleLayout, 0);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)this.articleLayout.getLayoutParams();
			layoutParams.weight = 1.0F;
			layoutParams.width = 0;
			layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
			
			this.articleLayout.setLayoutParams(layoutParams);
		} else {
			this.webLayout = (WebLayout) layoutInflater.inflate(R.layout.layout_web, null, false);
			this.webLayout.page = new DefinitionPage(wordId, this.layoutType, this.application, this.activity);
			this.webLayout.page.caseWord = caseWord;
			this.webLayout.page.extra = extra;
			this.webLayout.initialize(this.application, this.controller, this.activity, this);
			
			this.mainLayout.addView(this.webLayout, 0);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)this.webLayout.getLayoutParams();
			layoutParams.weight = 1.0F;
			layoutParams.width = 0;
			layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
			
			this.webLayout.setLayoutParams(layoutParams);
		}
	}
	
	/**
	 * Forwards the theme change to every panel that exists, which may be both list and article on
	 * one page.
	 */
	public void themeChanged() {
		if (this.listLayout != null) {
			this.listLayout.onThemeChanged();
		}
		
		if (this.articleLayout != null) {
			this.articleLayout.onThemeChanged();
		}
		
		if (this.webLayout != null) {
			this.webLayout.onThemeChanged();
		}
	}
	
	/**
	 * Each existing panel refreshes its header or content after a layout change.
	 */
	public void layoutChanged() {
		if (this.listLayout != null) {
			this.listLayout.onHeaderSearch();
		}
		
		if (this.articleLayout != null) {
			this.articleLayout.refreshHeader();
		}
		
		if (this.webLayout != null) {
			this.webLayout.refresh();
		}
	}
	
	public void loginStateChanged() {
		if (this.webLayout != null) {
			this.webLayout.onResume();
		}
		
		if (this.listLayout != null) {
			this.listLayout.updateButtons();
		}
	}
	
	public void favoritesChanged() {
		if (this.listLayout != null) {
			this.listLayout.onFavoritesChanged();
		}
		
		if (this.articleLayout != null)
			this.articleLayout.refreshFavorites();
	}
	
	public void historyChanged() {
		if (this.listLayout != null)
			this.listLayout.onHistoryChanged();
	}
	
	/**
	 * Does nothing unless both panels exist. The article slides right by its own width over half
	 * of animDuration. With animDuration 400 that takes 200 ms, and if the list was hidden, it
	 * then slides in from the left for another 200 ms.
	 */
	public void slideArticleOut() {
		if ((this.articleLayout == null) || (this.listLayout == null)) {
			return;
		}
		
		if (this.flipped) {
			this.articleLayout.animate().translationX(this.articleLayout.getWidth())
			.setDuration(this.activity.animDuration / 2L).setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// flipped is cleared only when the first slide ends, so until then the
					// full-screen button and flag still show the old state.
					NavigationState.this.flipped = false;
					NavigationState.this.articleLayout.header.updateFullScreenButton();
					NavigationState.this.articleLayout.setTranslationX(0.0F);
					NavigationState.this.listLayout.setVisibility(View.VISIBLE);
					// The list starts one article-width off screen to the left so the next
					// animation slides it back in. This must follow setVisibility(View.VISIBLE), because a
					// GONE view would not be laid out or drawn.
					NavigationState.this.listLayout.setTranslationX(-NavigationState.this.articleLayout.getWidth());
					// With the article GONE, the LinearLayout gives its width to the list, whose
					// weight of 1 then fills the page.
					NavigationState.this.articleLayout.setVisibility(View.GONE);
					NavigationState.this.listLayout.animate().translationX(0.0F).setDuration(NavigationState.this.activity.animDuration / 2L).setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator innerAnimation) {
							NavigationState.this.listLayout.setTranslationX(0.0F);
							// The drawer lock and nav buttons are refreshed only after the list is
							// fully back in place.
							NavigationState.this.activity.pathMenu.updateDrawerLock();
							NavigationState.this.controller.updateNavButtons();
						}
					});
				}
			});
		} else {
			// The list is already showing here, so only the article moves before the two panels
			// swap visibility.
			this.articleLayout.animate().translationX(this.articleLayout.getWidth())
			.setDuration(this.activity.animDuration / 2L).setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					NavigationState.this.flipped = false;
					NavigationState.this.articleLayout.header.updateFullScreenButton();
					NavigationState.this.articleLayout.setTranslationX(0.0F);
					NavigationState.this.articleLayout.setVisibility(View.GONE);
					NavigationState.this.listLayout.setVisibility(View.VISIBLE);
					NavigationState.this.listLayout.setTranslationX(0.0F);
					NavigationState.this.activity.pathMenu.updateDrawerLock();
					NavigationState.this.controller.updateNavButtons();
				}
			});
		}
	}
	
	/**
	 * Clears the pending-reset mark first, then returns the page to the list alone.
	 */
	public void reset() {
		this.resetPending = false;
		slideArticleOut();
	}
	
	/**
	 * Slides only the list, off to the left by the full screen width or back in from there, while
	 * the article stays in place. Afterwards it stores the new state.
	 */
	public void toggleSlide() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		this.activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		Integer screenWidth = Integer.valueOf(displayMetrics.widthPixels);
		
		if ((this.articleLayout == null) || (this.listLayout == null)) {
			return;
		}
		
		// The flag flips at once rather than when the animation ends, so updateState below records
		// the new value.
		if (this.flipped) {
			this.flipped = false;
			this.articleLayout.header.animateFullScreenButton();
			this.listLayout.setVisibility(View.VISIBLE);
			this.listLayout.setTranslationX(-screenWidth);

			this.listLayout.animate().translationX(0.0F).setDuration(this.activity.animDuration / 2L).setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					NavigationState.this.listLayout.setTranslationX(0.0F);
				}
			});
		} else {
			this.flipped = true;
			this.articleLayout.header.animateFullScreenButton();
			this.listLayout.animate().translationX(-screenWidth).setDuration(this.activity.animDuration / 2L).setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// GONE lets the article take the freed width. Resetting the translation means
					// the next reveal starts from a known offset.
					NavigationState.this.listLayout.setVisibility(View.GONE);
					NavigationState.this.listLayout.setTranslationX(0.0F);
				}
			});
		}

		// Saves the entry, the shown word and the flipped state through the shared dictionary
		// object.
		this.application.dictionary.updateState(this.entryId, this.articleLayout.article.wordId, this.articleLayout.article.caseWord, this.flipped);	
	}
	
	public void selectListPosition(Integer position) {
		// Article and web pages have no list, so the request is ignored there.
		if (this.listLayout != null)
			this.listLayout.setSelectedListPosition(position);
	}
	
    /**
     * On first use, creates the article panel and slides it in. Later calls swap in the new word,
     * cross-fading it when the panel is visible or sliding it back in when it is hidden.
     */
    public void showArticle(Integer wordId, String caseWord) {
    	if (this.articleLayout == null) {
    		this.articleLayout = ((ArticleLayout)LayoutInflater.from(this.activity).inflate(R.layout.layout_article, null, false));
    		this.articleLayout.article = new DefinitionPage(wordId, 3, this.application, this.activity);
    		this.articleLayout.init(this.application, this.controller, this.activity, this);
    		
    		// Appended after the list. With the list at weight 1, a controller weight of 2 gives
    		// the article two thirds of the width.
    		this.mainLayout.addView(this.articleLayout, this.mainLayout.getChildCount());
    		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)this.articleLayout.getLayoutParams();
    		layoutParams.weight = this.controller.getLayoutWeight();
    		layoutParams.width = 0;
    		layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
    		
    		this.articleLayout.setLayoutParams(layoutParams);
    		DisplayMetrics displayMetrics = new DisplayMetrics();
    		this.activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    		Integer screenWidth = Integer.valueOf(displayMetrics.widthPixels);
    		// Starts a full screen width off to the right so the animation slides it in.
    		this.articleLayout.setTranslationX(screenWidth);
    		this.articleLayout.animate().translationX(0.0F).setDuration(this.activity.animDuration / 2L).setListener(new AnimatorListenerAdapter() {
    			@Override
    			public void onAnimationEnd(Animator animation) {
    				NavigationState.this.articleLayout.setTranslationX(0.0F);
    				NavigationState.this.activity.pathMenu.updateDrawerLock();
    				NavigationState.this.controller.updateNavButtons();
    			}
    		});
    	} else {
    		this.pendingWordId = wordId;
    		
    		if (this.articleLayout.getVisibility() == View.VISIBLE) {
    			// The content shifts 50 px and fades out, then fades back in. Each phase uses a
    			// quarter of animDuration, so with 400 that is 100 ms out and 100 ms in.
    			this.articleLayout.webView.animate().translationX(50.0F).alpha(0.0F).setDuration(this.activity.animDuration / 4L).setListener(new AnimatorListenerAdapter() {
    				@Override
    				public void onAnimationEnd(Animator animation) {
    					NavigationState.this.articleLayout.article = new DefinitionPage(NavigationState.this.pendingWordId, 3, NavigationState.this.application, NavigationState.this.activity);
    					NavigationState.this.articleLayout.reloadArticle();
    					NavigationState.this.articleLayout.webView.animate().translationX(0.0F).alpha(1.0F).setDuration(NavigationState.this.activity.animDuration / 4L).setListener(new AnimatorListenerAdapter() {
    						@Override
    						public void onAnimationEnd(Animator innerAnimation) {
    							NavigationState.this.articleLayout.webView.setTranslationX(0.0F);
    							NavigationState.this.articleLayout.webView.setAlpha(1.0F);
    							NavigationState.this.activity.pathMenu.updateDrawerLock();
    							NavigationState.this.controller.updateNavButtons();
    						}
    					});
    				}
    			});
    		} else {
    			// The panel is hidden, for example after slideArticleOut made it GONE. It is
    			// reloaded before being shown, then slides in from its last laid-out width.
    			this.articleLayout.article = new DefinitionPage(this.pendingWordId, 3, this.application, this.activity);
    			this.articleLayout.reloadArticle();
    			this.articleLayout.setVisibility(View.VISIBLE);
    			this.articleLayout.setTranslationX(this.articleLayout.getWidth());
    			this.articleLayout.animate().translationX(0.0F).setDuration(this.activity.animDuration / 2L).setListener(new AnimatorListenerAdapter() {
    				@Override
    				public void onAnimationEnd(Animator animation) {
    					NavigationState.this.articleLayout.setTranslationX(0.0F);
    					NavigationState.this.activity.pathMenu.updateDrawerLock();
    					NavigationState.this.controller.updateNavButtons();
    				}
    			});
    		}
    	}
    }
}
