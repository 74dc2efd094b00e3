/*
 * Shows one dictionary article in a WebView, with a header, vote and edit buttons, and a bar for
 * locating a word. init must run after the layout is inflated and after article is set. It looks
 * up the child views, adds the header, wires the listeners and calls reloadArticle, which records
 * history, loads the article's HTML and may start a rating request. The vote buttons start a
 * VoteController vote. The edit button opens an edit page through the navigation adapter. The
 * locate button opens the word's entry, or goes home with the longest prefix that a search finds.
 * state carries the scroll position across reloads and the slide toggle.
 */
package land.dict.dictionary.free;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class ArticleLayout extends LinearLayout {

    /**
     * Created in init with a DoubleTapListener; it only gets touches from the WebView when the
     * article is shown beside the list.
     */
    GestureDetector gestureDetector;

    /**
     * These are set once in init, and every other method assumes init has already run.
     */
    private MyApplication app;
    private MainActivity mainActivity;
    private TabsPagerAdapter navigation;
    private NavigationState state;

    /**
     * Article on display. It must be assigned before init, since init passes it to the header and
     * reloadArticle reads its html, siteId and word fields.
     */
    public DefinitionPage article;

    public LinearLayout toolLayout;
    public LinearLayout locateLayout;
    public WebView webView;
    public TextView voteText;
    public TextView wordLocateText;

    public ImageButton locateButton;
    public ImageButton cancelLocateButton;
    public ImageButton votePlusButton;
    public ImageButton voteMinusButton;
    public ImageButton editButton;

    /**
     * Points at this view so the anonymous listeners can hand the layout to VoteController.
     */
    public ArticleLayout articleLayout;
    public View headerSpacer;  // Spacer at the top of the article, sized by the header

    /**
     * Word used by the locate button; it must be non-null when that button is pressed.
     */
    String currentWord;
    HeaderLayout header;

    /**
     * The constructors only pass through to LinearLayout; the view is not usable until init runs.
     */
    public ArticleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ArticleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleLayout(Context context) {
        super(context);
    }

    public void init(MyApplication app, TabsPagerAdapter navigation, MainActivity mainActivity, NavigationState state) {
        this.app = app;
        this.mainActivity = mainActivity;
        this.navigation = navigation;
        this.state = state;
        this.articleLayout = this;

        // The child views come from this layout's own inflated content, so init must run after
        // inflation. The locate bar starts hidden.
        this.locateLayout = (LinearLayout) this.findViewById(R.id.article_wordLocateLayout);
        this.toolLayout = (LinearLayout) this.findViewById(R.id.article_wordToolLayout);
        this.locateLayout.setVisibility(View.GONE);

        this.cancelLocateButton = (ImageButton) this.findViewById(R.id.article_CancelLocateButton);
        this.locateButton = (ImageButton) this.findViewById(R.id.article_LocateButton);
        this.editButton = (ImageButton) this.findViewById(R.id.article_articleEditButton);
        this.votePlusButton = (ImageButton) this.findViewById(R.id.article_articleVotePlusButton);
        this.voteMinusButton = (ImageButton) this.findViewById(R.id.article_articleVoteMinusButton);
        this.voteText = (TextView) this.findViewById(R.id.article_voteTextView);
        this.wordLocateText = (TextView) this.findViewById(R.id.article_wordLocateText);
        this.headerSpacer = this.findViewById(R.id.article_headerSpacer);

        // Hidden at first; reloadArticle also clears the text and hides it on every load.
        this.voteText.setVisibility(View.GONE);

        webView = (WebView) this.findViewById(R.id.article_webViewHtml);

        // Zoom is turned on only in reference mode, with the on-screen zoom controls hidden so
        // that pinch zoom is used alone.
        if (app.isReference) { //enable zoom
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
        }

        // The header is inflated with no parent and inserted at index 0, so it sits above the rest
        // of the article content.
        this.header = (HeaderLayout) LayoutInflater.from(mainActivity)
                .inflate(R.layout.layout_header, null, false);
        this.header.setup(navigation, mainActivity, app, state, this.article);
        this.addView(header, 0);

        // PageClient must be set before reloadArticle so that onPageFinished can restore
        // state.scrollPosition on the first load.
        webView.setWebViewClient(new PageClient());
        gestureDetector = new GestureDetector(mainActivity, new DoubleTapListener());
        mainActivity.themeManager.applyTheme(mainActivity, this);
        this.reloadArticle();

        webView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the page closes the page menus. With the article beside the list
                // off, false lets the WebView handle the touch normally.
                mainActivity.dismissPageMenus();
                if (!mainActivity.settings.showArticleNearList) {
                    return false;
                } else {
                    // The detector's result is returned, so a double tap that DoubleTapListener
                    // consumes is not passed on to the WebView.
                    return gestureDetector.onTouchEvent(event);
                }
            }
        });


        // Both vote buttons build a new VoteController with the same views and differ only in
        // pendingVote, 1 here and -1 below. Nothing happens unless requireLogin(true) returns
        // true.
        this.votePlusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mainActivity.requireLogin(true)) {
                    VoteController vc = new VoteController(app, mainActivity.themeManager, app.dataManager, articleLayout);
                    vc.activity = mainActivity;
                    vc.resultText = voteText;
                    vc.webView = webView;
                    vc.upVoteButton = votePlusButton;
                    vc.downVoteButton = voteMinusButton;
                    // article is read when the button is clicked, so the vote goes to whichever
                    // article is loaded at that moment.
                    vc.articleUrl = article.siteId;
                    vc.pendingVote = 1;
                    vc.voteTask.execute();
                }
            }
        });
        this.voteMinusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mainActivity.requireLogin(true)) {

                    VoteController vc = new VoteController(app, mainActivity.themeManager, app.dataManager, articleLayout);
                    vc.activity = mainActivity;
                    vc.resultText = voteText;
                    vc.webView = webView;
                    vc.upVoteButton = votePlusButton;
                    vc.downVoteButton = voteMinusButton;
                    vc.articleUrl = article.siteId;
                    vc.pendingVote = -1;
                    vc.voteTask.execute();
                }
            }
        });
        this.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mainActivity.requireLogin(true)) {
                    // Opens layout type 4 with a URL made of the configured base, then "&id=",
                    // then the article's siteId.
                    navigation.addLayout(4, 0, mainActivity.getString(R.string.editarticle), app.getString(R.string.urladdnewarticle).concat("&id=").concat(article.siteId), navigation.currentIndex, 0);
                }
            }
        });

        this.locateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An id above 0 means an exact entry exists, and it opens as layout type 3.
                // findWordId trims and lower-cases the word again itself.
                String word = currentWord.toLowerCase().trim();
                Integer id = findWordId(currentWord.toLowerCase());

                if (id > 0) {
                    hideLocateBar();
                    navigation.addLayout(3, id, word, "", state.entryId, 0);
                } else {
                    // shorten the word until some prefix of it is found
                    Boolean found = false;
                    // Drops one trailing character on each pass until a search returns a row, and
                    // stops at one character. For example, "cats" with no rows becomes "cat", and
                    // if that returns a row, goHome("cat") runs. A one-character word is never
                    // searched and shows the nothing-found toast.
                    while (!found && word.length() > 1) {
                        Cursor c = app.dictionary.searchWords(word, 0, app.isReference);
                        if (c != null) {
                            if (c.moveToFirst()) {
                                found = true;
                            } else {
                                word = word.substring(0, word.length() - 1);
                            }
                            // Each cursor is closed whether or not it had a row.
                            c.close();
                        } else {
                            word = word.substring(0, word.length() - 1);
                        }
                    }
                    if (found) {
                        navigation.goHome(word);
                    } else {
                        Toast.makeText(app, app.getText(R.string.nothingfound), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        this.cancelLocateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideLocateBar();
            }
        });
    }

    /**
     * Slides the bar right by its own width while it fades out over 200 ms. This only runs while
     * the bar is visible, so calling it on a hidden bar does nothing.
     */
    public void hideLocateBar() {
        if (locateLayout.getVisibility() == View.VISIBLE) {
            locateLayout.animate()
                    .translationX(locateLayout.getWidth())
                    .alpha(0.0f)
                    .setDuration(200)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Translation and alpha are reset after hiding, so the next time the
                            // bar is shown it appears in place and fully opaque.
                            locateLayout.setVisibility(View.GONE);
                            locateLayout.setTranslationX(0f);
                            locateLayout.setAlpha(1f);
                        }
                    });
        }
    }

    /**
     * Every call adds the article to history and marks the history list for refresh, so this is
     * the path for a new article and not for a plain re-render.
     */
    public void reloadArticle() {

        app.dictionary.addHistory(article, app);
        navigation.setHistoryRefreshRequired();

        // Null base URL with an about:blank history URL; the transparent background lets the
        // themed layout show through.
        webView.loadDataWithBaseURL(null, article.html, "text/html", "utf-8", "about:blank");
        webView.setBackgroundColor(Color.TRANSPARENT);


        voteText.setText("");
        voteText.setVisibility(View.GONE);
        header.set(article);
        this.updateEditVisibility();
        // The entry's word and flip state are saved only when the article is shown beside the
        // list.
        if (mainActivity.settings.showArticleNearList) {
            app.dictionary.updateState(state.entryId, article.wordId, article.caseWord, state.flipped);
        }


        // A rating request starts only when the helper is enabled and siteId is not empty;
        // otherwise both vote buttons are hidden.
        if (app.helperEnabled && !article.siteId.equals("")) {
            VoteController vc = new VoteController(app, mainActivity.themeManager, app.dataManager, this);
            vc.activity = mainActivity;
            vc.resultText = voteText;
            vc.webView = webView;
            vc.upVoteButton = votePlusButton;
            vc.downVoteButton = voteMinusButton;
            vc.articleUrl = article.siteId;
            vc.ratingTask.execute();

        } else {
            voteMinusButton.setVisibility(View.GONE);
            votePlusButton.setVisibility(View.GONE);
        }

        mainActivity.pathMenu.updateDrawerLock();
    }


    /**
     * Returns the _id of the first row for the trimmed, lower-cased word. It returns 0 for an
     * empty word, a null cursor or no rows, and callers treat any id above 0 as found.
     */
    private Integer findWordId(String word) {
        word = word.trim().toLowerCase();
        if (word.length() < 1) return 0;
        Cursor c = app.dictionary.findWord(word);
        if (c != null) {
            if (c.moveToFirst()) {
                Integer wordId = c.getInt(c.getColumnIndex("_id"));
                c.close();
                return wordId;
            } else {
                c.close();
                return 0;
            }
        } else {
            return 0;
        }

    }

    public void refreshHeader() {
        this.header.restoreSearchText();
    }

    /**
     * Saves the scroll offset before rebuilding the HTML for the new theme, and onPageFinished
     * scrolls back to it. The page is loaded here directly, not through reloadArticle, so there is
     * no history entry, rating request or state update.
     */
    public void onThemeChanged() {
        this.header.refreshFavorites();
        state.scrollPosition = this.webView.getScrollY();
        article.buildHtml();
        mainActivity.themeManager.applyTheme(mainActivity, this);
        webView.loadDataWithBaseURL(null, article.html, "text/html", "utf-8", "about:blank");
        webView.setBackgroundColor(Color.TRANSPARENT);
    }

    public void refreshFavorites() {
        Log.i("EVO", "ArticleLayout favoritesRefresh");
        this.header.onFavoritesChanged();
    }

    /**
     * Every failed check sets the button to GONE, so it never stays visible from an earlier
     * article.
     */
    private void updateEditVisibility() {
        // The edit button shows only if all hold: helper enabled, "usereditable" is "true" in any
        // case, user logged in, userStatus equals 1 and sandboxAddPermission is set.
        if (app.helperEnabled) {
            if (app.getString(R.string.usereditable).toLowerCase().equals("true")) {
                if (app.dataManager.isPremium()) {
                    if (app.dataManager.userStatus.equals(1)) {
                        if (app.dataManager.sandboxAddPermission) {
                            this.editButton.setVisibility(View.VISIBLE);
                        } else {
                            this.editButton.setVisibility(View.GONE);
                        }
                    } else {
                        this.editButton.setVisibility(View.GONE);
                    }
                } else {
                    this.editButton.setVisibility(View.GONE);
                }
            } else {
                this.editButton.setVisibility(View.GONE);
            }
        } else {
            this.editButton.setVisibility(View.GONE);
        }
    }

    private class PageClient extends WebViewClient {

        /**
         * Returning false lets the WebView load every link itself instead of handing it to another
         * app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // restore the scroll position saved before the page was reloaded
            if (state.scrollPosition > 0) {
                webView.scrollTo(0, state.scrollPosition);
            }
            // Cleared after each finished load, so a later load, such as following a link, starts
            // at the top.
            state.scrollPosition = 0;

        }
    }

    /**
     * Only reached when the touch listener feeds events to the detector, which happens only while
     * the article is beside the list.
     */
    private class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (mainActivity.settings.showArticleNearList) {
                state.toggleSlide();
            }
            // Always consumes the double tap; it toggles state only with the article beside the list.
            return true;
        }
    }

}
