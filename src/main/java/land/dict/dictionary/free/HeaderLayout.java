/*
 * A header bar for the dictionary screen that switches between a search field and a path or title
 * row. It shows or hides buttons for favorite, clear favorites or history, speech, full screen,
 * reload, close article and a search-direction toggle, based on the current page's mode and
 * application flags. setup must run once after inflation: it binds the child views, loads the
 * saved direction, attaches all listeners and then calls set. set is called again whenever the
 * shown page changes and recomputes every button. Text typed into the search field refreshes the
 * first tab's list, but only while no entry is open and the session is at level 0.
 */
package land.dict.dictionary.free;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HeaderLayout extends LinearLayout {
    EditText searchEdit;
    LinearLayout searchAndPathLayout;
    LinearLayout pathLayout;
    LinearLayout searchLayout;
    ImageButton clearButton;
    ImageButton pathMenuButton;
    ImageButton clearFavHistButton;
    ImageButton addToFavButton;
    ImageButton fullScreenButton;
    ImageButton speechButton;
    ImageButton reloadButton;
    ImageButton closeArticleButton;
    LinearLayout dirLayoutButton;
    TextView dir1Text;
    TextView dir2Text;
    ImageView dirImage;
    TextView pathTextView;
    View shadowView;
    LinearLayout progressBarLayout;
    /**
     * Favorite state read at click time, before the toggle; the animation end uses it to pick the
     * icon for the opposite state.
     */
    Boolean isFavorite;
    /**
     * Last search text that triggered a refresh. Typing the same text again does not refresh, and
     * restoreSearchText puts this text back into the field.
     */
    String prevSearch;
    private TabsPagerAdapter searchSession;
    private MainActivity mainActivity;
    private MyApplication app;
    private DefinitionPage searchItem;
    /**
     * Set when this header toggles a favorite so that the next onFavoritesChanged leaves the icon
     * to the click animation; that call then clears the flag.
     */
    Boolean favoriteClicked = false;
    public NavigationState articleController;
    Boolean clearingSearch = false;
    /**
     * Search direction: 0 both, 1 first to second, 2 second to first. It is stored under the
     * preference key "dictdirection" and cycled by dirLayoutButton.
     */
    public Integer direction = 0;


    public HeaderLayout(Context context) {
        super(context);
    }

    public HeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The controller, session and application must be passed in here because every update method
     * below reads them, and the views must be bound before set or any listener runs.
     */
    public void setup(TabsPagerAdapter session, MainActivity activity, MyApplication application, NavigationState controller, DefinitionPage item)
    {
        // [0,) 0 - both
        // [1,) 1 - 1st to 2nd
        // [2,) 2 - 2nd to 1st

        this.searchSession = session;
        this.mainActivity = activity;
        this.app = application;
        this.articleController = controller;
        this.prevSearch = "";
        this.searchItem = item;
        favoriteClicked = false;
        this.clearingSearch = false;

        searchEdit = (EditText)findViewById(R.id.header_searchEdit);
        searchAndPathLayout = (LinearLayout)findViewById(R.id.header_searchAndPathLayout);
        pathLayout = (LinearLayout)findViewById(R.id.header_pathLayout);
        searchLayout = (LinearLayout)findViewById(R.id.header_searchLayout);
        clearButton = (ImageButton)findViewById(R.id.header_ClearButton);
        pathMenuButton = (ImageButton)findViewById(R.id.header_pathMenuButton);
        clearFavHistButton = (ImageButton)findViewById(R.id.header_clearFavHistButton);
        addToFavButton = (ImageButton)findViewById(R.id.header_AddToFavButton);
        speechButton = (ImageButton)findViewById(R.id.header_SpeechButton);
        fullScreenButton = (ImageButton)findViewById(R.id.header_FullScreenButton);
        reloadButton = (ImageButton)findViewById(R.id.header_ReloadButton);
        closeArticleButton = (ImageButton)findViewById(R.id.header_closeArticleButton);
        dirLayoutButton = (LinearLayout)findViewById(R.id.header_dirLayoutButton);
        dir1Text = (TextView)findViewById(R.id.header_dir1Text);
        dir2Text = (TextView)findViewById(R.id.header_dir2Text);
        dirImage = (ImageView)findViewById(R.id.header_dirImage);
        pathTextView = (TextView)findViewById(R.id.header_pathTextView);
        shadowView = findViewById(R.id.header_shadowView);
        progressBarLayout = (LinearLayout)findViewById(R.id.header_progressBarLayout);
        if (!app.isReference)
        {
            // In reference mode the saved preference is not read, so direction keeps its current
            // field value, which starts at 0.
            direction = app.preferences.getInt("dictdirection", 0);
        }
        updateDirectionVisibility();
        // These start hidden; set below recomputes clearFavHistButton from the page mode, but
        // nothing in this class shows the progress bar again.
        clearFavHistButton.setVisibility(GONE);
        progressBarLayout.setVisibility(GONE);
        // Applies the theme to this header before the icons are chosen, then sets the favorite
        // icon for the current page.
        refreshFavorites();
        this.set(searchItem);



        pathMenuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (app.isReference)
                {
                    // Hides the soft keyboard before opening the end drawer so it does not stay
                    // over the drawer.
                    InputMethodManager inputMethodManager = (InputMethodManager) mainActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                    mainActivity.rightDrawer.openDrawer(Gravity.END);
                }
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A refresh happens only when no entry is open, the session is at level 0, and the
                // text differs from prevSearch. Example: typing "ca" then "cat" refreshes twice,
                // while restoreSearchText setting "cat" back when prevSearch is "cat" refreshes
                // nothing.
                if (articleController.entryId.equals(0))
                {
                    if (articleController.entryId.equals(0))
                    {
                        String searchText = s.toString();
                        Log.i("EVOSEARCH","Edit field changed to: "+searchText);
                        Log.i("EVOSEARCH","Current level: "+searchSession.currentIndex.toString());
                        Log.i("EVOSEARCH","Prev search str: "+prevSearch);
                        if (searchSession.currentIndex.equals(0))
                        {
                            if (!searchText.equals(prevSearch))
                            {
                                Log.i("EVOSEARCH","SET");
                                searchSession.tabs.get(0).listLayout.refresh();
                                prevSearch = searchText;
                                Log.i("EVOSEARCH","Prev search str now = "+prevSearch);
                                // When an article layout exists, its current word is shown again
                                // from the stored word id and case word after the list refresh.
                                if (articleController.articleLayout != null)
                                {
                                    articleController.showArticle(articleController.articleLayout.article.wordId, articleController.articleLayout.article.caseWord);
                                }
                            }
                        }
                    }
                }
            }
        });



        fullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.dismissPageMenus();
                articleController.toggleSlide();
            }
        });

        speechButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.dismissPageMenus();
                // Speaks the current page's case word in that page's direction.
                mainActivity.ttsManager.speak(searchItem.caseWord, searchItem.direction);
            }
        });

        addToFavButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.dismissPageMenus();
                Integer wordId = searchItem.wordId;
                // A word id of 0 means the page has no word, so the click only closes menus.
                if (!wordId.equals(0))
                {
                    favoriteClicked = true;
                    isFavorite = app.dictionary.isFavorite(wordId);
                    if (isFavorite.equals(true))
                    {
                        app.dictionary.removeFavorite(wordId);
                    }
                    else
                    {
                        app.dictionary.addFavorite(searchItem,app);
                    }
                    // Marks the favorites list for refresh. favoriteClicked set above makes the
                    // resulting onFavoritesChanged skip its own icon update.
                    searchSession.setFavoritesRefreshRequired();
                    // Grows the icon to 1.5x over 150 ms and swaps the image at the peak: a word
                    // that was a favorite gets the outline icon and vice versa. It then shrinks
                    // back to 1x over 150 ms.
                    addToFavButton.animate().scaleY(1.5f).scaleX(1.5f).setDuration(150).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (isFavorite.equals(true))
                            {
                                if (mainActivity.themeManager.whiteIcons)
                                {
                                    addToFavButton.setImageResource(R.drawable.ic_favorite_outline_white_36dp);
                                }
                                else
                                {
                                    addToFavButton.setImageResource(R.drawable.ic_favorite_outline_black_36dp);
                                }
                            }
                            else
                            {
                                if (mainActivity.themeManager.whiteIcons)
                                {
                                    addToFavButton.setImageResource(R.drawable.ic_favorite_white_36dp);
                                }
                                else
                                {
                                    addToFavButton.setImageResource(R.drawable.ic_favorite_black_36dp);
                                }
                            }
                            addToFavButton.animate().scaleY(1.0f).scaleX(1.0f).setDuration(150).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                }
                            });
                        }
                    });
                }
            }
        });

        clearFavHistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.dismissPageMenus();
                // Mode 1 asks to confirm clearing favorites and mode 2 asks to confirm clearing
                // history. The two dialogs differ only in their text and in which store and
                // refresh flag they act on.
                if (searchItem.mode.equals(1))
                {
                    final Dialog dialog = new Dialog(mainActivity);
                    final LinearLayout linearLayout = new LinearLayout(mainActivity);
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                    LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    textLayoutParams.setMargins(10, 10, 10, 10);

                    TextView dialogText = new TextView(mainActivity);
                    dialogText.setText(R.string.clearfav);
                    linearLayout.addView(dialogText,textLayoutParams);

                    Button okButton = new Button(mainActivity);
                    okButton.setText(R.string.ok);
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // After clearing, the session flags the favorites list for refresh,
                            // and the controller's list is refreshed right away so the empty list
                            // shows.
                            app.dictionary.clearFavorites();
                            searchSession.setFavoritesRefreshRequired();
                            articleController.listLayout.refresh();
                            dialog.dismiss();
                        }
                    });
                    linearLayout.addView(okButton);

                    Button cancelButton = new Button(mainActivity);
                    cancelButton.setText(R.string.cancel);
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
                    linearLayout.addView(cancelButton);

                    dialog.setContentView(linearLayout);
                    dialog.show();
                }
                if (searchItem.mode.equals(2))
                {
                    final Dialog dialog = new Dialog(mainActivity);
                    final LinearLayout linearLayout = new LinearLayout(mainActivity);
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                    LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    textLayoutParams.setMargins(10, 10, 10, 10);

                    TextView dialogText = new TextView(mainActivity);
                    dialogText.setText(R.string.clearhist);
                    linearLayout.addView(dialogText,textLayoutParams);

                    Button okButton = new Button(mainActivity);
                    okButton.setText(R.string.ok);
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            app.dictionary.clearHistory();
                            searchSession.setHistoryRefreshRequired();
                            articleController.listLayout.refresh();
                            dialog.dismiss();
                        }
                    });
                    linearLayout.addView(okButton);

                    Button cancelButton = new Button(mainActivity);
                    cancelButton.setText(R.string.cancel);
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
                    linearLayout.addView(cancelButton);

                    dialog.setContentView(linearLayout);
                    dialog.show();
                }
            }
        });


        dirLayoutButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles 1 to 2, 2 to 0, and any other value, 0 included, to 1. For example,
                // starting from 2 the next tap gives 0, the "both" direction.
                if (direction == 1)
                {
                    direction = 2;
                }
                else if (direction == 2)
                {
                    direction = 0;
                }
                else
                {
                    direction = 1;
                }
                SharedPreferences.Editor editor = app.preferences.edit();
                editor.putInt("dictdirection",direction);
                // apply writes the new direction to preferences without blocking the click
                // handler.
                editor.apply();
                updateDirectionUi();
                // A direction change invalidates the current results, so the session goes home
                // with empty text and the first tab is reset and refreshed.
                searchSession.goHome("");
                searchSession.tabs.get(0).reset();
                searchSession.tabs.get(0).listLayout.refresh();
            }
        });


        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // clearingSearch stays true while setText("") runs, which fires afterTextChanged
                // synchronously.
                clearingSearch = true;
                searchEdit.setText("");
                clearingSearch = false;
                if (!app.isReference)
                {
                    // Outside reference mode the field is focused and the keyboard is shown so the
                    // user can type again at once.
                    showKeyboard();
                }
            }
        });


        closeArticleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.dismissPageMenus();
                articleController.slideArticleOut();
                app.dictionary.updateState(articleController.entryId,0,"",false);
            }
        });


        pathTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.dismissPageMenus();
                // A tap on the path opens the drawer only in reference mode and only for modes 3
                // and 0.
                if (app.isReference && (searchItem.mode.equals(3) || searchItem.mode.equals(0)))
                {
                    mainActivity.dismissPageMenus();
                    mainActivity.rightDrawer.openDrawer(Gravity.END);
                }
            }
        });

        reloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload applies only when the current tab holds a web layout; otherwise the tap
                // does nothing.
                if (searchSession.tabs.get(searchSession.currentIndex).webLayout != null)
                {
                    mainActivity.dismissPageMenus();
                    searchSession.tabs.get(searchSession.currentIndex).webLayout.reload();
                }

            }
        });


    }

    /**
     * Stores the new page and recomputes every header part from it. Each update reads only
     * searchItem, the controller and the settings, so their order does not matter.
     */
    public void set(DefinitionPage p)
    {
        this.searchItem = p;

        updateReloadButton();
        updateHistoryButton();
        updatePathMenuButton();
        updateFavIcon();
        updateSpeechButton();
        updateFullScreenButton();
        updatePathVisibility();
        updateCloseButton();
        pathTextView.setText(searchItem.caseWord);
        pathTextView.setSingleLine(true);
    }

    /**
     * The close button is visible only when side-by-side articles are enabled, the mode is 3, and
     * the controller has a list layout.
     */
    private void updateCloseButton()
    {
        if (this.mainActivity.settings.showArticleNearList)
        {
            if (searchItem.mode.equals(3))
            {
                if (articleController.listLayout != null)
                {
                    closeArticleButton.setVisibility(VISIBLE);
                }
                else
                {
                    closeArticleButton.setVisibility(GONE);
                }
            }
            else
            {
                closeArticleButton.setVisibility(GONE);
            }
        }
        else
        {
            closeArticleButton.setVisibility(GONE);
        }
    }

    /**
     * The reload button is visible only in mode 4.
     */
    private void updateReloadButton()
    {
        Integer currentMode = searchItem.mode;
        if (currentMode.equals(4))
        {
            reloadButton.setVisibility(VISIBLE);
        }
        else
        {
            reloadButton.setVisibility(GONE);
        }
    }

    /**
     * The clear button is visible in modes 1 and 2, whose handler asks about favorites and history
     * respectively.
     */
    private void updateHistoryButton()
    {
        Integer currentMode = searchItem.mode;
        if (currentMode.equals(1))
        {
            clearFavHistButton.setVisibility(View.VISIBLE);
        }
        else if (currentMode.equals(2))
        {
            clearFavHistButton.setVisibility(View.VISIBLE);
        }
        else
        {
            clearFavHistButton.setVisibility(View.GONE);
        }
    }

    /**
     * Outside reference mode the button is always hidden. In reference mode it is hidden for modes
     * 1, 2 and 4. With side-by-side articles it is also hidden in mode 3 when the current tab's
     * pageIndex is 0 and currentIndex is above 0. Example: currentIndex 2 and pageIndex 0 hides
     * it, while currentIndex 0 shows it.
     */
    private void updatePathMenuButton()
    {
        Integer currentMode = searchItem.mode;
        if (mainActivity.app.isReference)
        {
            if (currentMode.equals(1) || currentMode.equals(2) || currentMode.equals(4))
            {
                pathMenuButton.setVisibility(View.GONE);
            }
            else
            {
                if (mainActivity.settings.showArticleNearList)
                {
                    if (currentMode.equals(3) && searchSession.tabs.get(searchSession.currentIndex).pageIndex.equals(0) && searchSession.currentIndex > 0)
                    {
                        pathMenuButton.setVisibility(View.GONE);
                    }
                    else
                    {
                        pathMenuButton.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    pathMenuButton.setVisibility(View.VISIBLE);
                }
            }
        }
        else
        {
            pathMenuButton.setVisibility(View.GONE);
        }
    }

    /**
     * The favorite button is shown only in modes 3 and 0, with a filled icon for a stored favorite
     * and an outline otherwise; white or black icons follow the theme.
     */
    public void updateFavIcon()
    {
        Integer currentMode = searchItem.mode;
        if (currentMode.equals(3) || currentMode.equals(0))
        {
            Integer itemId = searchItem.wordId;
            addToFavButton.setVisibility(View.VISIBLE);
            if (mainActivity.app.dictionary.isFavorite(itemId).equals(true))
            {
                if (mainActivity.themeManager.whiteIcons)
                {
                    addToFavButton.setImageResource(R.drawable.ic_favorite_white_36dp);
                }
                else
                {
                    addToFavButton.setImageResource(R.drawable.ic_favorite_black_36dp);
                }
            }
            else
            {
                if (mainActivity.themeManager.whiteIcons)
                {
                    addToFavButton.setImageResource(R.drawable.ic_favorite_outline_white_36dp);
                }
                else
                {
                    addToFavButton.setImageResource(R.drawable.ic_favorite_outline_black_36dp);
                }
            }
        }
        else
        {
            addToFavButton.setVisibility(View.GONE);
        }
    }

    /**
     * The speech button appears only outside reference mode, in mode 3, and when the speech
     * manager reports it can speak the page's direction.
     */
    private void updateSpeechButton()
    {
        if (mainActivity.app.isReference)
        {
            speechButton.setVisibility(View.GONE);
        }
        else
        {
            Integer currentMode = searchItem.mode;
            if (currentMode.equals(3))
            {
                if (mainActivity.ttsManager.canSpeak(searchItem.direction))
                {
                    speechButton.setVisibility(View.VISIBLE);
                }
                else
                {
                    speechButton.setVisibility(View.GONE);
                }
            }
            else
            {
                speechButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * In mode 3 with side-by-side articles, the icon shows "exit full screen" while the controller
     * is flipped and "full screen" otherwise. The button is visible only if the controller has a
     * list layout.
     */
    public void updateFullScreenButton()
    {
        Integer currentMode = searchItem.mode;
        if (currentMode.equals(3))
        {
            if (mainActivity.settings.showArticleNearList)
            {
                if (mainActivity.themeManager.whiteIcons)
                {
                    if (articleController.flipped)
                    {
                        fullScreenButton.setImageResource(R.drawable.ic_fullscreen_exit_white_36dp);
                    }
                    else
                    {
                        fullScreenButton.setImageResource(R.drawable.ic_fullscreen_white_36dp);
                    }
                }
                else
                {
                    if (articleController.flipped)
                    {
                        fullScreenButton.setImageResource(R.drawable.ic_fullscreen_exit_black_36dp);
                    }
                    else
                    {
                        fullScreenButton.setImageResource(R.drawable.ic_fullscreen_black_36dp);
                    }
                }
                if (articleController.listLayout != null)
                {
                    fullScreenButton.setVisibility(View.VISIBLE);
                }
                else
                {
                    fullScreenButton.setVisibility(View.GONE);
                }
            }
            else
            {
                fullScreenButton.setVisibility(View.GONE);
            }
        }
        else
        {
            fullScreenButton.setVisibility(View.GONE);
        }
    }

    public void animateFullScreenButton()
    {
        // Shrinks the button to 0 over 150 ms, updates its icon while invisible, then grows it
        // back over 150 ms. The final listener pins the scale at exactly 1.
        fullScreenButton.animate().scaleX(0.0f).scaleY(0.0f).setDuration(150).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                updateFullScreenButton();
                fullScreenButton.setScaleX(0.0f);
                fullScreenButton.setScaleY(0.0f);
                fullScreenButton.animate().scaleY(1.0f).scaleX(1.0f).setDuration(150).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        fullScreenButton.setScaleX(1.0f);
                        fullScreenButton.setScaleY(1.0f);
                    }
                });
            }
        });
    }

    public void updateDirectionUi()
    {
        // Each direction sets its own search background, hint and icon: 1 adds the first locale to
        // the hint with a right chevron, 2 adds the second locale with a left chevron, and any
        // other value shows the plain hint with the both-ways icon.
        if (direction == 1)
        {
            searchEdit.setBackgroundResource(R.drawable.editbox_loc_1);
            searchEdit.setHint(mainActivity.getString(R.string.typewordhere).concat(" - ").concat(mainActivity.getString(R.string.direction1locale)));
            if (mainActivity.themeManager.whiteIcons)
            {
                dirImage.setImageResource(R.drawable.ic_chevron_right_white_36dp);
            }
            else
            {
                dirImage.setImageResource(R.drawable.ic_chevron_right_black_36dp);
            }
        }
        else if (direction == 2)
        {
            searchEdit.setHint(mainActivity.getString(R.string.typewordhere).concat(" - ").concat(mainActivity.getString(R.string.direction2locale)));
            searchEdit.setBackgroundResource(R.drawable.editbox_loc_2);
            if (mainActivity.themeManager.whiteIcons)
            {
                dirImage.setImageResource(R.drawable.ic_chevron_left_white_36dp);
            }
            else
            {
                dirImage.setImageResource(R.drawable.ic_chevron_left_black_36dp);
            }

        }
        else
        {
            searchEdit.setHint(mainActivity.getString(R.string.typewordhere));
            searchEdit.setBackgroundResource(R.drawable.editbox_loc_both);
            if (mainActivity.themeManager.whiteIcons)
            {
                dirImage.setImageResource(R.drawable.ic_code_white_36dp);
            }
            else
            {
                dirImage.setImageResource(R.drawable.ic_code_black_36dp);
            }
        }
    }

    /**
     * The direction toggle is hidden in reference mode, or when the showdirection string resource
     * is not "true" ignoring case. The direction UI is updated in every case.
     */
    public void updateDirectionVisibility()
    {
        if (app.isReference)
        {
            dirLayoutButton.setVisibility(GONE);
        }
        else
        {
            if (mainActivity.getString(R.string.showdirection).toLowerCase().equals("true"))
            {
                dirLayoutButton.setVisibility(VISIBLE);
            }
            else
            {
                dirLayoutButton.setVisibility(GONE);
            }
        }
        updateDirectionUi();
    }

    public void refreshFavorites(){
        // The theme is applied before updateFavIcon so the theme's icon colour choice is in place
        // when the favorite icon is picked.
        mainActivity.themeManager.applyTheme(mainActivity,this);
        updateFavIcon();
    }

    public void restoreSearchText()
    {
        // Restores the text only when no entry is open, the session is at level 0, and there is
        // non-empty earlier text. The text equals prevSearch, so the watcher does not refresh
        // again.
        if (articleController.entryId.equals(0))
        {
            if (searchSession.currentIndex.equals(0))
            {
                if (!prevSearch.equals(""))
                {
                    Log.i("EVOSEARCH","Setting search field to prev val: "+prevSearch);
                    searchEdit.setText(prevSearch);
                }
            }
        }
    }

    public void hideKeyboard()
    {
        // Keyboard changes are made only while the search row is visible, since the field is
        // hidden when the path row is showing.
        if (searchLayout.getVisibility() == View.VISIBLE)
        {
            InputMethodManager inputMethodManager = (InputMethodManager) mainActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }
    }

    public void showKeyboard()
    {
        if (searchLayout.getVisibility() == View.VISIBLE)
        {
            searchEdit.requestFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) mainActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(searchEdit, 0);
        }
    }

    public void onFavoritesChanged()
    {
        Log.i("EVO", "HeaderLayout favoritesRefresh");
        // The icon is skipped after this header's own click because the click animation already
        // swapped it; the flag is cleared in either case so later outside changes update the icon.
        if (!favoriteClicked)
        {
            updateFavIcon();
        }
        favoriteClicked = false;
    }

    public void updatePathVisibility()
    {
        // Any open entry (id 1 or more) or mode 3 shows the path row; otherwise the search row is
        // shown. Exactly one of the two rows is visible after this runs.
        if (articleController.entryId >= 1)
        {
            pathLayout.setVisibility(VISIBLE);
            searchLayout.setVisibility(GONE);
        }
        else
        {
            if (searchItem.mode.equals(3))
            {
                pathLayout.setVisibility(VISIBLE);
                searchLayout.setVisibility(GONE);
            }
            else
            {
                pathLayout.setVisibility(GONE);
                searchLayout.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs only with no entry open, in mode 0, with the search row visible and a non-zero
        // height, and only when an article layout exists.
        if (articleController.entryId.equals(0))
        {
            Log.i("EVOSIZE","Size changed at mode "+searchItem.mode.toString());
            if (searchItem.mode.equals(0))
            {
                Log.i("EVOSIZE","Size changed heigth = "+((Integer)h).toString());
                if (searchLayout.getVisibility() == View.VISIBLE && h > 0)
                {
                    if (articleController.articleLayout != null)
                    {
                        // The spacer becomes the header height minus 9 dp converted to pixels.
                        // Example: density 2.0 and h 120 give a margin of 18 px and a spacer of
                        // 102 px.
                        float marginPixel = (9 * mainActivity.getResources().getDisplayMetrics().density);
                        ViewGroup.LayoutParams params = articleController.articleLayout.headerSpacer.getLayoutParams();
                        params.height = h - Math.round(marginPixel);
                        articleController.articleLayout.headerSpacer.setLayoutParams(params);
                        Log.i("EVOSIZE", "Setting new heigth");
                    }
                    else
                    {
                        Log.i("EVOSIZE","Article layout IS NULL");
                    }
                }
            }
        }
    }
}
