/*
 * Hosts the main screen: a ViewPager of tab layouts between a left and a right drawer, a bottom
 * tool bar of account buttons, and two floating buttons. onCreate finds the views and wires
 * listeners, but the pager itself is built by setupPager, which onResume runs on the first resume
 * and again after a long pause. Most buttons pass through requireLogin and then open a type 4
 * layout carrying a URL in pagerAdapter, clearing the matching counter in userState.
 * updateMenuVisibility, updateBadges and updateRemoveAdsVisibility keep the buttons in step with
 * login, account status, counters and the free build, while onResume reloads settings and redraws
 * when the theme or font changed.
 */
package land.dict.dictionary.free;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MainActivity extends FragmentActivity {

    /**
     * These three snapshots are compared with the freshly reloaded settings in onResume; any
     * difference triggers a full theme redraw, after which all three are overwritten with the new
     * values.
     */
    private Integer cachedThemeId;  // Theme id that was last applied
    private Float cachedFontSize;  // Font size that was last applied
    private Boolean cachedUseEmbeddedFont;   // Embedded font setting that was last applied

	public long animDuration = 300; 
    public TabsPagerAdapter pagerAdapter;   // Adapter for scrolling between tabs fragments
	public ViewPager pager;    // Main pager object responsible for showing the scrollable tab fragments
	public PageSelectListener pageListener;   // Listener used for detecting when the selected page has changed
	
	DrawerLayout leftDrawer;   // Drawer (navigation drawer) for left side
	DrawerLayout rightDrawer;  // Drawer (navigation drawer) for right side
	ListView sideMenuList;  // List associated with the left side drawer
	ListView pathMenuList;  // List associated with the right side drawer
	LinearLayout motherLayout;  // Main layout for the activity
	LinearLayout topLayout;  // Top layout
	LinearLayout pagerContainer;  // Container the pager is added to
	LinearLayout bottomToolLayout;  // Bottom tool layout
	HorizontalScrollView bottomToolScroll;  // Scroll view for bottom tool layout
	RelativeLayout adsLayout;  // Ads may be loaded into this layout
	View bottomShadowView;  // Shadow shown together with the bottom tool layout
	ImageButton favButton;  // Toggles favorites
	ImageButton historyButton;  // Toggles history
	ImageButton backButton;  // Go back
	ImageButton forwardButton;  // Go forward
	ImageButton homeButton;  // Go home (search)
	ImageButton removeAdsButton;  // Launches the purchase activity
	ImageButton menuButton;  // Opens the left side menu
	ImageButton projectCommentsButton;  // Opens associated project comments
	ImageButton userButton;  // Opens the current user's profile
	ImageButton voteForChangesButton;
	ImageButton addArticleButton;
	ImageButton myArticlesButton;
	ImageButton myImagesButton;
	ImageButton myCommentsButton;
	ImageButton myRepliesButton;
	ImageButton loginButton;
	TextView userBadge;  // Badge on the user button
	TextView projectCommentsBadge;  // Badge on the project comments button
	TextView myRepliesBadge;  // Badge on the my replies button
	TextView sandboxBadge;
	FloatingActionButton searchFab;  // Button for jumping home
	FloatingActionButton commentFab;  // Button for jumping to project comments
	RelativeLayout myRepliesLayout;  // Layout button is contained within
	RelativeLayout projectCommentsLayout;  // Layout button is contained within
	RelativeLayout voteForChangesLayout;
	RelativeLayout userLayout;
	public SideMenu sideMenu;
	public PathMenuController pathMenu;

	MyApplication app;
	NetworkUtils networkUtils; 
	/**
	 * Set from dataManager.isPremium() in updateMenuVisibility only when the helper is enabled;
	 * otherwise it keeps its previous value.
	 */
	public Boolean loggedIn = false;
	public AppSettings settings;
    public Typeface fontTypeface;
    public AdCallback themeManager;
    AppState userState;
    RateDialog promoManager;
    /**
     * Copied from dataManager.userStatus in updateMenuVisibility, or set to -1 when the helper is
     * disabled.
     */
    public Integer accountStatus = 0;
    TtsManager ttsManager;

    // Number of seconds before pager is recreated on resuming the activity
    int recreateDelaySeconds = 15 * 60;
	/**
	 * Starts at 0, so on the first onResume the elapsed time is the full epoch time, far above
	 * 900,000 ms, and the pager is always built there.
	 */
	Long pausedAtMillis = 0L;

    /**
     * Time of the last back press that stepped the pager back; onBackPressed refuses to leave the
     * activity within 1200 ms of it.
     */
    long lastBackPressMillis = 0;

	/**
	 * Builds settings, theme, user state and both menus, finds every view and attaches listeners.
	 * pagerAdapter is still null when this returns; the listeners only dereference it on a click,
	 * which comes after onResume has built the pager.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.activity_main);

        app = (MyApplication)getApplicationContext();
        app.mainActivity = this;
        settings = new AppSettings(app);
        themeManager = new AdCallback(settings);
        userState = new AppState(app, this);

		pagerContainer = (LinearLayout)findViewById(R.id.main_pagerContainerlinearLayout);
		leftDrawer = (DrawerLayout)findViewById(R.id.main_slideHolderLeft);
		rightDrawer = (DrawerLayout)findViewById(R.id.main_slideHolderRight);
		sideMenuList = (ListView)findViewById(R.id.main_SideMenuLeftListView);
		pathMenuList = (ListView)findViewById(R.id.main_PathMenuRightListView);
		motherLayout = (LinearLayout)findViewById(R.id.main_motherLayout);
		topLayout = (LinearLayout)findViewById(R.id.main_topLayout);
		bottomToolLayout = (LinearLayout)findViewById(R.id.main_bottomToolLayout);
		bottomToolScroll = (HorizontalScrollView)findViewById(R.id.main_bottomToolScrollView);
		bottomShadowView = findViewById(R.id.main_bottomShadowView);
		adsLayout = (RelativeLayout)findViewById(R.id.main_adsLinearLayout);
		favButton = (ImageButton)findViewById(R.id.main_FavButton);
		historyButton = (ImageButton)findViewById(R.id.main_HistButton);
		backButton = (ImageButton)findViewById(R.id.main_backButton);
		// Back, forward and home start invisible; setupPager later calls updateNavButtons on the
		// adapter.
		backButton.setVisibility(View.INVISIBLE);
		forwardButton = (ImageButton)findViewById(R.id.main_forwardButton);
		forwardButton.setVisibility(View.INVISIBLE);
		homeButton = (ImageButton)findViewById(R.id.main_homeButton);
		homeButton.setVisibility(View.INVISIBLE);
		removeAdsButton = (ImageButton)findViewById(R.id.main_removeAdsButton);
		menuButton = (ImageButton)findViewById(R.id.main_menuButton);
		projectCommentsButton = (ImageButton)findViewById(R.id.main_projectCommentsButton);
		userButton = (ImageButton)findViewById(R.id.main_userButton);
		voteForChangesButton = (ImageButton)findViewById(R.id.main_voteForChangesButton);
		addArticleButton = (ImageButton)findViewById(R.id.main_addArticleButton);
		myArticlesButton = (ImageButton)findViewById(R.id.main_myArticlesButton);
		myCommentsButton = (ImageButton)findViewById(R.id.main_myCommentsButton);
		myRepliesButton = (ImageButton)findViewById(R.id.main_myRepliesButton);
        myImagesButton = (ImageButton)findViewById(R.id.main_myImagesButton);
		loginButton = (ImageButton)findViewById(R.id.main_LoginButton);
		userBadge = (TextView)findViewById(R.id.main_badgeUser);
		// All four badges start hidden; updateBadges shows one only while its counter is above
		// zero.
		userBadge.setVisibility(View.GONE);
		projectCommentsBadge = (TextView)findViewById(R.id.main_badgeProjectComments);
		projectCommentsBadge.setVisibility(View.GONE);
		myRepliesBadge = (TextView)findViewById(R.id.main_badgeMyReplies);
		myRepliesBadge.setVisibility(View.GONE);
        sandboxBadge = (TextView)findViewById(R.id.main_badgeSandbox);
        sandboxBadge.setVisibility(View.GONE);
		myRepliesLayout = (RelativeLayout)findViewById(R.id.main_myRepliesLayout);
		projectCommentsLayout = (RelativeLayout)findViewById(R.id.main_projectCommentsLayout);
		voteForChangesLayout = (RelativeLayout)findViewById(R.id.main_voteForChangesLayout);
		userLayout = (RelativeLayout)findViewById(R.id.main_userLayout);
		
		// The same flag also lifts both floating buttons by 32 in setupSearchButton and
		// setupCommentButton, so they clear the bottom bar when it is shown.
		if (settings.showArticleNearList) {
    		bottomToolLayout.setVisibility(View.VISIBLE);
    		bottomShadowView.setVisibility(View.VISIBLE);
    	} else {
    		bottomToolLayout.setVisibility(View.GONE);
    		bottomShadowView.setVisibility(View.GONE);
    	}

		// Most later reads of dataManager are guarded by helperEnabled, so attach runs only under
		// the same condition.
		if (app.helperEnabled == true) {
			app.dataManager.attach(this);
		}

		sideMenu = new SideMenu(this, app, app.dataManager, leftDrawer, sideMenuList);
		pathMenu = new PathMenuController(this, app, rightDrawer, pathMenuList);
    	// Loaded once from the bundled asset and kept in a public field rather than rebuilt per
    	// view.
    	fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/unifont-8.0.01.ttf");

        // Snapshot taken before the first onResume so a theme change made before then is still
        // detected.
        cachedThemeId = settings.themeId;
        cachedFontSize = settings.fontSize;
        cachedUseEmbeddedFont = settings.useEmbeddedFont;

		setupSearchButton();
		setupCommentButton();
		
        networkUtils = new NetworkUtils();
        ttsManager = new TtsManager(app, this, networkUtils);
		
        promoManager = new RateDialog();

        themeManager.applyTheme(this);
		// Hides tab keyboards before opening the left drawer so the keyboard is not left over the
		// menu.
		menuButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dismissPageMenus();
				leftDrawer.openDrawer(Gravity.START); 
			}
		});
		
		removeAdsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent launchIntent = new Intent(app, InAppActivity.class);
				startActivity(launchIntent);
			}
		});

		// requireLogin(true) also demands an activated account. The sandbox counter is zeroed
		// before refreshMenu and updateBadges, so the sandbox badge disappears as the changes page
		// opens in a new type 4 layout after the current tab.
		voteForChangesButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dismissPageMenus();
				if (requireLogin(true)) {
					userState.sandboxCount = 0;
					sideMenu.refreshMenu();
					updateBadges();
					// Uri.encode percent-encodes the project id so reserved characters cannot
					// break the appended query parameter.
					String uri = Uri.encode(getString(R.string.evoprojectid));
					pagerAdapter.addLayout(4, 0, getString(R.string.projectchanges), app.getString(R.string.urlprojectchangeshistory) + "&projectid=" + uri, pagerAdapter.currentIndex, 0);
				}
			}
		});
		
		addArticleButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dismissPageMenus();
				if (requireLogin(true)) {
					String uri = Uri.encode(getString(R.string.evoprojectid));
					pagerAdapter.addLayout(4, 0, getString(R.string.addnewarticle), app.getString(R.string.urladdnewarticle) + "&id=" + uri, pagerAdapter.currentIndex, 0);
				}
			}
		});

		// Passing false lets the comments page open offline without a login, and lets an
		// unactivated account (status 0) through.
		projectCommentsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dismissPageMenus();
				if (requireLogin(false)) {  // An activated account is not required to view comments
					userState.projectCommentsCount = 0;
					sideMenu.refreshMenu();
					updateBadges();
					String uri = Uri.encode(getString(R.string.evoprojectid));
					pagerAdapter.addLayout(4, 0, getString(R.string.comments), app.getString(R.string.urlprojectcomments) + "&projectid=" + uri, pagerAdapter.currentIndex, 0);
				}
			}
		});
		
		// The new layout's title is the current user name taken from dataManager.
		userButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dismissPageMenus();
				if (requireLogin(true)) {
					userState.userNotificationsCount = 0;
					sideMenu.refreshMenu();
					updateBadges();
					pagerAdapter.addLayout(4, 0, app.dataManager.userName, app.getString(R.string.urlcurrentuser), pagerAdapter.currentIndex, 0);
				}
			}
		});
		
		myArticlesButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dismissPageMenus();
				if (requireLogin(true)) {
					pagerAdapter.addLayout(4, 0, getString(R.string.myarticles), app.getString(R.string.urlmyarticles), pagerAdapter.currentIndex, 0);
				}
			}
		});

        myImagesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dismissPageMenus();
                if (requireLogin(true)) {
                    pagerAdapter.addLayout(4, 0, getString(R.string.myimages), app.getString(R.string.urlmyimages), pagerAdapter.currentIndex, 0);
                }
            }
        });

        myCommentsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dismissPageMenus();
				if (requireLogin(true)) {
					pagerAdapter.addLayout(4, 0, getString(R.string.mycomments), app.getString(R.string.urlmycomments), pagerAdapter.currentIndex, 0);
				}
			}
		});
		
		myRepliesButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dismissPageMenus();
				if (requireLogin(true)) {
					userState.myRepliesCount = 0;
					sideMenu.refreshMenu();
					updateBadges();
					pagerAdapter.addLayout(4, 0, getString(R.string.myreplies), app.getString(R.string.urlmyreplies), pagerAdapter.currentIndex, 0);
				}
			}
		});
		
		// The result is ignored; the click matters only for the side effect of requireLogin, the
		// login screen or the activation page.
		loginButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dismissPageMenus();
				requireLogin(true);
			}
		});


		favButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				toggleFavorites();
			}
		});
		
		historyButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				toggleHistory();
			}
		});
		
		// Back and forward only move within the pager's own history; they do not leave the
		// activity.
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				pagerAdapter.stepBack();
			}
		});
		
		forwardButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				pagerAdapter.stepForward();
			}
		});
		
		// Unlike the search FAB, this also hides tab keyboards and does not call refreshHomePage.
		// goHome gets an empty search string, and tab 0 is then told to slide its article out.
		homeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (rightDrawer.isDrawerVisible(Gravity.END)) {
					rightDrawer.closeDrawer(Gravity.END);
				}
				if (leftDrawer.isDrawerVisible(Gravity.START)) {
					leftDrawer.closeDrawer(Gravity.START);
				}
				dismissPageMenus();
				pagerAdapter.goHome("");
				pagerAdapter.tabs.get(0).slideArticleOut();
			}
		});

	}
	
	/**
	 * Rebuilds the whole pager from scratch. The new pager is inflated without a parent and
	 * swapped into pagerContainer after removeAllViews, so only one pager is ever attached. setup
	 * must run before goHome, and updateMenuVisibility comes last because it walks the adapter's
	 * tabs.
	 */
	public void setupPager() {
		pagerAdapter = null;
		pageListener = null;
		pager = null;
		
		pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager());
		pageListener = new PageSelectListener();
		pager = (ViewPager)LayoutInflater.from(this).inflate(R.layout.layout_main_pager, null, false);
		pager.setAdapter(pagerAdapter);
		pagerContainer.removeAllViews();
		pagerContainer.addView(pager);
		pager.addOnPageChangeListener(pageListener);
		
		pagerAdapter.setup(app, this);
		
		// Restores the search text saved by onPause through settings.
		pagerAdapter.goHome(settings.searchString);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// getBoolean yields false and getInt yields 0 when the key is absent, so ordinary
			// launches with unrelated extras skip the widget branch.
			Boolean cameFromWidget = extras.getBoolean("camefromwidget");
			// goHome has applied the saved search; a widget launch then opens the clicked item as
			// a type 3 layout in front of it.
			if (cameFromWidget == true) {
				Integer clickedId = extras.getInt("itemid");
				String clickedSearch = extras.getString("itemname");
				// The clicked item opens as a type 3 layout after the current index, on top of the
				// restored search.
				pagerAdapter.addLayout(3, clickedId, clickedSearch, "", pagerAdapter.currentIndex, 0);
			}
		}
		
		// Update views
		pagerAdapter.notifyDataSetChanged();
		pathMenu.updateDrawerLock();
		pagerAdapter.updateNavButtons();
		updateMenuVisibility();
	}
	

	// Saves the current level and search string when dismissed
	@Override
	public void onPause() {
		// Pauses the banners, records the pause time for the recreate check in onResume, and saves
		// the current pager index together with the search text of tab 0. This relies on
		// setupPager having run, which the first onResume guarantees.
		super.onPause();

		app.bannerRotator.pause();
		
		pausedAtMillis = System.currentTimeMillis();
		Log.i("EVOTIMER", "Pause");
		Log.i("EVOTIMER", pausedAtMillis.toString());
		settings.saveLevelAndSearch(pagerAdapter.currentIndex, pagerAdapter.tabs.get(0).listLayout.header.searchEdit.getText().toString());
	}

	// Accounts for changes to settings while the main activity is dismissed
	@Override
	public void onResume() {
		// Example: paused for 20 minutes gives 1,200,000 ms, which exceeds 900,000, so the pager
		// is rebuilt and the timer restarted; after 5 minutes (300,000 ms) the existing pager is
		// kept.
		super.onResume();
		Log.i("EVOTIMER", "Resume");
		Log.i("EVOTIMER", pausedAtMillis.toString());
		
		// Check whether we need to recreate the pager
		Long currentMillis = System.currentTimeMillis();
		if (currentMillis - pausedAtMillis > recreateDelaySeconds * 1000) {
			Log.i("EVOTIMER", "RECREATING PAGE CONTROL");
			setupPager();
			pausedAtMillis = System.currentTimeMillis();
		}

		// Configure the ads, settings, and theme if necessary
		app.bannerRotator.resume(this, adsLayout, themeManager);
		app.updateChecker.refresh(this);
		// Settings are reloaded so changes made in another activity take effect before the
		// comparison with the cached values below.
		settings.loadSettings();
		themeManager.applyTheme(this);

        // If theme, font size or embedded-font choice changed, every themed part is redrawn: pager
        // tabs, the banner, both drawer lists, then the pager adapter after the caches are
        // updated.
        if (settings.themeId.equals(cachedThemeId) == false
                || settings.useEmbeddedFont.equals(cachedUseEmbeddedFont) == false
                || settings.fontSize.equals(cachedFontSize) == false) {
            pagerAdapter.themeChanged();
            app.bannerRotator.bindZeroBanner(themeManager);
            sideMenu.adapter.notifyDataSetChanged();
            pathMenu.adapter.notifyDataSetChanged();
            cachedThemeId = settings.themeId;
            cachedFontSize = settings.fontSize;
            cachedUseEmbeddedFont = settings.useEmbeddedFont;
            pagerAdapter.notifyDataSetChanged();
        }

		// When refreshOpen reports false, the databases are opened again; onDestroy is where they
		// are closed.
		if (app.dictionary.refreshOpen() == false) {
			app.dictionary.openDatabases();
		}

		// The rating prompt is checked only in the free build.
		if (app.isFree == true) {
			promoManager.checkAndShow(this, app);
		}

		updateRemoveAdsVisibility();
		
		Log.i("EVOFIX", "Resetting adapter");
	}

	@Override
	protected void onStop() {
		super.onStop();
	}


	@Override
	protected void onStart() {
		super.onStart();
	}
	
	
	// Registers when the menu hardware key is pressed and opens/closes the appropriate menu
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        
        // The hardware menu key always closes the right drawer and toggles the left one, then
        // returns true to consume the key; other keys go to the default handling.
        switch (keyCode) {
	        case KeyEvent.KEYCODE_MENU:
	        	dismissPageMenus();
	        	if (rightDrawer.isDrawerVisible(Gravity.END)) {
	        		rightDrawer.closeDrawer(Gravity.END);
	        	}
	        	if (leftDrawer.isDrawerVisible(Gravity.START)) {
	        		leftDrawer.closeDrawer(Gravity.START);
	        	} else {
	        		leftDrawer.openDrawer(Gravity.START);
	        	}
	            return true;
	    }   
	
	    return super.onKeyDown(keyCode, event);
    }
	
	/**
	 * Stops banners and speech before the base teardown, then closes the dictionary databases.
	 */
	@Override
	protected void onDestroy() {
		app.bannerRotator.destroy();
		ttsManager.shutdown();
		super.onDestroy();
		app.dictionary.close();
	}
	
	/**
	 * Order matters: an open left drawer is closed first, then the right one, and only then does
	 * the pager step back. Example: a step back at t=1000 ms sets lastBackPressMillis; a press at
	 * t=1800 that cannot step back is ignored, since 2200 is not below 1800, while one at t=2500
	 * leaves the activity.
	 */
	@Override
	public void onBackPressed() {
		dismissPageMenus();
		if (leftDrawer.isDrawerOpen(Gravity.START)) {
			leftDrawer.closeDrawer(Gravity.START);
		} else if (rightDrawer.isDrawerOpen(Gravity.END)) {
			rightDrawer.closeDrawer(Gravity.END);
		} else {
			if (pagerAdapter.stepBack() == false) {
				long currentTimeMillis = System.currentTimeMillis();
				if ((lastBackPressMillis + 1200) < currentTimeMillis) {
					super.onBackPressed();
				}
			} else {
				lastBackPressMillis = System.currentTimeMillis();
			}
		}
	}

	// Formats and initializes the search (home) FAB
	public void setupSearchButton() {
		// In reference mode no search FAB is created and searchFab stays null.
		if (app.isReference == false) {
			Integer bottomMarginSize = 16;
			if (settings.showArticleNearList == true) {
				bottomMarginSize = 48;
			}
			searchFab = new FloatingActionButton.Builder(this)
				    .setIcon(ContextCompat.getDrawable(this, R.drawable.ic_search_white_36dp))
				    .setColor(getResources().getColor(themeManager.accentColor))
				    .setGravity(Gravity.END | Gravity.BOTTOM)
				    .setMargins(16, 16, 16, bottomMarginSize)
				    .build();
			searchFab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Unlike the home button this does not hide tab keyboards; refreshHomePage
					// then shows the keyboard of tab 0 when the pager is on index 0.
					if (rightDrawer.isDrawerVisible(Gravity.END)) {
						rightDrawer.closeDrawer(Gravity.END);
					}
					if (leftDrawer.isDrawerVisible(Gravity.START)) {
						leftDrawer.closeDrawer(Gravity.START);
					}
					pagerAdapter.goHome("");
					pagerAdapter.tabs.get(0).slideArticleOut();
					refreshHomePage();
				}
			});
		}
	}

	
	// Formats and initializes the project comments FAB
	public void setupCommentButton() {
		// The comment FAB sits 65 above the search FAB in both cases: 81 against 16, and 113
		// against 48. In reference mode commentFab stays null.
		if (app.isReference == false) {
			Integer bottomMarginSize = 81;
			if (settings.showArticleNearList == true) {
				bottomMarginSize = 113;
			}
			commentFab = new FloatingActionButton.Builder(this)
				    .setIcon(ContextCompat.getDrawable(this, R.drawable.ic_comment_white_36dp))
				    .setColor(getResources().getColor(themeManager.accentColor))
				    .setGravity(Gravity.END | Gravity.BOTTOM)
				    .setMargins(16, 16, 16, bottomMarginSize)
				    .build();
			commentFab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (rightDrawer.isDrawerVisible(Gravity.END)) {
						rightDrawer.closeDrawer(Gravity.END);
					}
					if (leftDrawer.isDrawerVisible(Gravity.START)) {
						leftDrawer.closeDrawer(Gravity.START);
					}
					// Same flow as projectCommentsButton, but badges are updated before the side
					// menu is refreshed.
					if (requireLogin(false)) {
						userState.projectCommentsCount = 0;
						updateBadges();
						sideMenu.refreshMenu();
						String uri = Uri.encode(app.getString(R.string.evoprojectid));
						pagerAdapter.addLayout(4, 0, getString(R.string.comments), app.getString(R.string.urlprojectcomments) + "&projectid=" + uri, pagerAdapter.currentIndex, 0);
					}
				}
			});
		}
	}
	
	// Shows the comment FAB only for a logged-in account with status 1
	public void updateCommentButton() {
		// The chain stops at the first failing test, so dataManager is never read when the helper
		// is disabled. The isReference guard below is needed because commentFab is null in
		// reference mode.
		Boolean visibility = true;
		if (app.helperEnabled == false) {
			visibility = false;
		} else if (app.dataManager.isPremium() == false) {
			visibility = false;
		} else if (app.dataManager.userStatus.equals(1) == false) {
			visibility = false;
		}
		if (app.isReference == false) {
			if (visibility == true) {
				commentFab.setVisibility(View.VISIBLE);
			} else {
				commentFab.setVisibility(View.GONE);
			}
		}
	}
	
	// Dismisses any open menus in the tabs' list layouts
	public void dismissPageMenus() {
		// Hides the soft keyboard of every tab that has a list layout; tabs without one are
		// skipped.
		for (int i=0; i<pagerAdapter.tabs.size(); i++) {
			if (pagerAdapter.tabs.get(i).listLayout != null) {
				pagerAdapter.tabs.get(i).listLayout.header.hideKeyboard();
			}
		}
	}
	
	/**
	 * Shows the search keyboard only when tab 0, the home list, is the current page.
	 */
	public void refreshHomePage() {
		if (pagerAdapter.currentIndex == 0) {
			pagerAdapter.tabs.get(0).listLayout.header.showKeyboard();
		}
	}
	
	// Manages toggling of the history view
	public void toggleHistory() {
		// When the current tab is a type 3 item, the decision uses the tab before it, the list it
		// was opened from. Example: history at index 1 with an item at index 2 gives type 2, so
		// stepBack closes it; otherwise a history layout (type 2) is added. This relies on a type
		// 3 tab never sitting at index 0.
		dismissPageMenus();
		Integer existingLevel = 0;
		existingLevel = pagerAdapter.tabs.get(pagerAdapter.currentIndex).layoutType;
		if (existingLevel == 3) {
			existingLevel = pagerAdapter.tabs.get(pagerAdapter.currentIndex-1).layoutType;
		}
		if (existingLevel.equals(2)) {
			pagerAdapter.stepBack();
		} else {
			pagerAdapter.addLayout(2, 0, getString(R.string.history), "", pagerAdapter.currentIndex, 0);
		}
	}
	
	// Manages toggling of the favorites view
	public void toggleFavorites() {
		// Same toggle as toggleHistory, keyed on layout type 1 for favorites.
		dismissPageMenus();
		Integer existingLevel = 0;
		existingLevel = pagerAdapter.tabs.get(pagerAdapter.currentIndex).layoutType;
		if (existingLevel == 3) {
			existingLevel = pagerAdapter.tabs.get(pagerAdapter.currentIndex-1).layoutType;
		}
		if (existingLevel.equals(1)) {
			pagerAdapter.stepBack();
		} else {
			pagerAdapter.addLayout(1, 0, getString(R.string.favorites), "", pagerAdapter.currentIndex, 0);
		}
	}
	
	// Updates the menu buttons for the current login state
	public void updateMenuVisibility() {
		// Refreshes the side menu and every tab first, then derives loggedIn and accountStatus,
		// then the comment FAB and badges, and finally the tool bar buttons for one of three
		// states: premium, not premium, helper disabled.
		sideMenu.refreshMenu();
		
		// Every tab updates its buttons for the new login state.
		for (Integer i=0; i<pagerAdapter.tabs.size(); i++) {
			pagerAdapter.tabs.get(i).loginStateChanged();
		}

		if (app.helperEnabled == true) {
			loggedIn = app.dataManager.isPremium();
			accountStatus = app.dataManager.userStatus;
		} else {
			accountStatus = -1;
		}

		updateCommentButton();
		updateBadges();
		
		if (app.helperEnabled == true) {
			if (app.dataManager.isPremium() == true) {
				userLayout.setVisibility(View.VISIBLE);
				projectCommentsLayout.setVisibility(View.VISIBLE);
				loginButton.setVisibility(View.GONE);
				
                // For a premium user, my images is shown only in reference mode.
                if (app.isReference == true) {
                    myImagesButton.setVisibility(View.VISIBLE);
                } else {
                    myImagesButton.setVisibility(View.GONE);
                }

				// Hidden only when the user lacks vote permission and the status is not 0; a
				// status 0 user keeps the button, and tapping it leads to the activation page
				// through requireLogin(true).
				if (app.dataManager.votePermission == false && app.dataManager.userStatus.equals(0) == false) {
					voteForChangesLayout.setVisibility(View.GONE);
				} else {
					voteForChangesLayout.setVisibility(View.VISIBLE);
				}
				
				// Same rule as above, using the sandbox add permission.
				if (app.dataManager.sandboxAddPermission == false && app.dataManager.userStatus.equals(0) == false) {
					addArticleButton.setVisibility(View.GONE);
				} else {
					addArticleButton.setVisibility(View.VISIBLE);
				}
				
				myArticlesButton.setVisibility(View.VISIBLE);
				myCommentsButton.setVisibility(View.VISIBLE);
				myRepliesLayout.setVisibility(View.VISIBLE);
			} else {
				// Not premium: only login and project comments are offered.
				loginButton.setVisibility(View.VISIBLE);
				projectCommentsLayout.setVisibility(View.VISIBLE);
				userLayout.setVisibility(View.GONE);
				voteForChangesLayout.setVisibility(View.GONE);
				addArticleButton.setVisibility(View.GONE);
				myArticlesButton.setVisibility(View.GONE);
                myImagesButton.setVisibility(View.GONE);
				myCommentsButton.setVisibility(View.GONE);
				myRepliesLayout.setVisibility(View.GONE);
			}
		} else {
			// Helper disabled: every account button is hidden, including login.
			loginButton.setVisibility(View.GONE);
			projectCommentsLayout.setVisibility(View.GONE);
			userLayout.setVisibility(View.GONE);
			voteForChangesLayout.setVisibility(View.GONE);
			addArticleButton.setVisibility(View.GONE);
			myArticlesButton.setVisibility(View.GONE);
            myImagesButton.setVisibility(View.GONE);
			myCommentsButton.setVisibility(View.GONE);
			myRepliesLayout.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * Keeps the adapter's currentIndex in step with swipes; the index is written before
	 * layoutChanged so the adapter sees the new page.
	 */
	public class PageSelectListener extends ViewPager.SimpleOnPageChangeListener 
	{
		@Override
        public void onPageSelected(int position) {

            pagerAdapter.currentIndex = position;
			pagerAdapter.layoutChanged();
        }
	}
	
	
	/**
	 * Reapplies the pager's layout weights and forwards the new configuration to the banner
	 * rotator.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		pagerAdapter.applyLayoutWeights();
		
		app.bannerRotator.configurationChanged(newConfig);
	}
	
	
	// Opens the login screen if needed; returns whether the caller may go on
	public Boolean requireLogin(Boolean mustBeRegistered) {
		if (app.helperEnabled == true) {
			if (app.dataManager.isPremium() == false) {
				// A new NetworkUtils replaces the field on every call before the online check.
				networkUtils = new NetworkUtils();
				if (networkUtils.isOnline(this)) {
					Intent launchIntent = new Intent(app, AuthActivity.class);
					startActivity(launchIntent);
					return false;
				} else {
					// offline no login can be made: only what needs no registered account goes on
					return !mustBeRegistered;
				}
			} else if (app.dataManager.userStatus.equals(0) == true && mustBeRegistered == true){
				pagerAdapter.addLayout(4, 0, getString(R.string.activateaccount), app.getString(R.string.urlactivateaccount), pagerAdapter.currentIndex, 0);
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}
	

	// Updates the visibility of button to remove ads depending on whether the app is free
	public void updateRemoveAdsVisibility() {
		app.bannerRotator.setAdsEnabled(app.isFree);
		if (app.isFree == true) {
			if (app.inAppEnabled == true) {
				removeAdsButton.setVisibility(View.VISIBLE);
			} else {
				removeAdsButton.setVisibility(View.GONE);
			}
			adsLayout.setVisibility(View.VISIBLE);
		} else {
			removeAdsButton.setVisibility(View.GONE);
			adsLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Each of the four counters follows the same rule: zero or less hides the badge; 1 to 9 is
	 * padded with a space on each side, so 7 becomes " 7 "; 10 to 99 is shown as is; 100 or more
	 * becomes "++".
	 */
	public void updateBadges() {
		if (userState.projectCommentsCount > 0) {
			String badgeText = userState.projectCommentsCount.toString();
			if (userState.projectCommentsCount < 10) {
				badgeText = " " + badgeText + " ";
			}
			if (userState.projectCommentsCount >= 100) {
				badgeText = "++";
			}
			projectCommentsBadge.setText(badgeText);
			projectCommentsBadge.setVisibility(View.VISIBLE);
		} else {
			projectCommentsBadge.setVisibility(View.GONE);
		}
		
		if (userState.userNotificationsCount > 0) {
			String badgeText = userState.userNotificationsCount.toString();
			if (userState.userNotificationsCount < 10) {
				badgeText = " " + badgeText + " ";
			}
			if (userState.userNotificationsCount >= 100) {
				badgeText = "++";
			}
			userBadge.setText(badgeText);
			userBadge.setVisibility(View.VISIBLE);
		} else {
			userBadge.setVisibility(View.GONE);
		}

		if (userState.myRepliesCount > 0) {
			String badgeText = userState.myRepliesCount.toString();
			if (userState.myRepliesCount < 10) {
				badgeText = " " + badgeText + " ";
			}
			if (userState.myRepliesCount >= 100) {
				badgeText = "++";
			}
			myRepliesBadge.setText(badgeText);
			myRepliesBadge.setVisibility(View.VISIBLE);
		} else {
			myRepliesBadge.setVisibility(View.GONE);
		}

		if (userState.sandboxCount > 0) {
			String badgeText = userState.sandboxCount.toString();
			if (userState.sandboxCount < 10) {
				badgeText = " " + badgeText + " ";
			}
			if (userState.sandboxCount >= 100) {
				badgeText = "++";
			}
			sandboxBadge.setText(badgeText);
			sandboxBadge.setVisibility(View.VISIBLE);
		} else {
			sandboxBadge.setVisibility(View.GONE);
		}
	}
	
}
