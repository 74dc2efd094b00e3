/*
 * Turns the theme number kept in the settings into a set of color and drawable resource IDs, then
 * paints them onto the views of the main screen, the header, the word list, the article view, the
 * settings screen and the ad banner. loadColors re-reads the settings, fills every ID field with
 * the defaults and then overwrites them from the block that matches the theme number. Each
 * applyTheme method and apply(SettingsActivity) call loadColors first, so a theme saved just
 * before the call takes effect. applyBanner and apply(MainActivity, WebLayout, HeaderLayout) use
 * the fields as last loaded. The stored activity reference is the one piece of state shared across
 * calls, and applyBanner resolves its text color through it.
 */
package land.dict.dictionary.free;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Method;
import java.util.Random;

/**
 * One instance holds the resource IDs of the current theme. Its apply methods copy those IDs onto
 * views owned by other screens. Its fields are package-private, so other classes in the package
 * can read the same IDs after any call that ran loadColors.
 */
public class AdCallback {
    /**
     * Set by every method that takes a MainActivity and never cleared. apply(SettingsActivity)
     * leaves it as it was. Until one of those methods runs it stays null.
     */
    private MainActivity mainActivity;

    /**
     * Chooses between the white and the black icon sets in the header, on the main screen's
     * buttons and on the settings back button. loadColors sets it to true and only the White theme
     * (themeId 8) turns it off.
     */
    Boolean whiteIcons = true;
    /**
     * Chooses the icon color on the article toolbar only, apart from whiteIcons. Themes 3, 5, 6,
     * 8, 20 and 25 turn it off, so on theme 3, for example, the header keeps white icons while the
     * article buttons are black.
     */
    Boolean whiteArticleIcons = true;
    /**
     * Reset to true at the start of loadColors and set to false only by the White theme. The
     * methods in this class do not read it.
     */
    Boolean whiteFlag = true;

    /**
     * All of these ints are resource IDs from R.color or R.drawable, not packed color values. A
     * text color has to go through getResources().getColor before it reaches setTextColor, but an
     * ID can be handed straight to setBackgroundResource.
     */
    int primaryColor;
    int primaryDarkColor;
    int statusBarColor;
    int primaryLightColor;
    int accentColor;
    int accentColor2;
    int accentColor3;
    int accentColor4;
    int topTextColor;
    int primaryTextColor;
    int secondaryTextColor;
    int dividerColor;
    /**
     * Drawable resource IDs for list rows and shadows. For the themes that define them, each
     * follows the naming list_bg_<theme>, row_sel_bg_<theme> and shadow_<theme>.
     */
    int listBgDrawable;
    int listBgSelDrawable;
    int listBg2Drawable;
    int rowSelBgDrawable;
    int shadowDrawable;
    int shadowBottomDrawable;
    int webShadowDrawable;
    /**
     * Color ID for the two floating buttons on the main screen. The applyTheme(MainActivity)
     * method applies it only when the app is not the reference build.
     */
    int floatButtonColor;

    /**
     * Gives theme number, font size and font choice. loadColors calls loadSettings on it each
     * time, so the values are re-read and not cached from construction.
     */
    AppSettings settings;

    /**
     * Loads the colors right away, so every ID field holds the current theme's resources even
     * before any apply method runs. The activity reference stays null at this point.
     */
    public AdCallback(AppSettings settings) {
        this.settings = settings;
        loadColors();
    }

    /**
     * Records the activity and does nothing else. It reads neither layout and does not reload
     * colors, so the fields keep whatever the last loadColors call put there. After this call,
     * applyBanner can resolve its text color.
     */
    public void apply(MainActivity mainActivity, WebLayout webLayout, HeaderLayout headerLayout) {
        this.mainActivity = mainActivity;
    }

    /**
     * Restyles the search header for the current theme: text sizes, colors, the background, the
     * shadow under it, the typeface and every icon. Because loadColors runs first, calling this
     * again after a theme change in settings swaps the whole header over.
     */
    public void applyTheme(MainActivity mainActivity, HeaderLayout headerLayout) {
        this.mainActivity = mainActivity;
        loadColors();

        // The path label is two points smaller than the search field. With fontSize 18, the path
        // text becomes 16 and the search text 18. A fontSize of 2 or less would make the path size
        // zero or negative.
        headerLayout.pathTextView.setTextSize(settings.fontSize - 2);
        // This label takes its color ID from the activity's themeManager and resolves it through
        // app's resources. The two direction labels below use this object's own topTextColor
        // field.
        headerLayout.pathTextView.setTextColor(this.mainActivity.app.getResources().getColor(mainActivity.themeManager.topTextColor));

        headerLayout.dir1Text.setTextColor(this.mainActivity.getResources().getColor(topTextColor));
        headerLayout.dir2Text.setTextColor(this.mainActivity.getResources().getColor(topTextColor));

        headerLayout.updateDirectionUi();

        headerLayout.searchEdit.setTextSize(settings.fontSize);
        // The search and path strip uses the darker primary color as its background. Like the
        // other backgrounds, it is passed as a color resource ID.
        headerLayout.searchAndPathLayout.setBackgroundResource(primaryDarkColor);

        // When an article layout exists, the shadow is the web shadow, which is the same for every
        // theme. Otherwise the shadow comes from the current theme, so the strip under the header
        // changes with the article state and not only with the theme.
        if (headerLayout.articleController.articleLayout != null) {
            headerLayout.shadowView.setBackgroundResource(webShadowDrawable);
        } else {
            headerLayout.shadowView.setBackgroundResource(shadowDrawable);
        }

        // Both text widgets follow the same switch. With the embedded font off, they go back to
        // Typeface.DEFAULT rather than keeping whatever face they had before.
        if (settings.useEmbeddedFont) {
            headerLayout.searchEdit.setTypeface(this.mainActivity.fontTypeface);
            headerLayout.pathTextView.setTypeface(this.mainActivity.fontTypeface);
        } else {
            headerLayout.searchEdit.setTypeface(Typeface.DEFAULT);
            headerLayout.pathTextView.setTypeface(Typeface.DEFAULT);
        }

        // Every header button gets an icon from the same color family. A new header button needs
        // both a white and a black drawable added here, or it keeps the icon from its layout.
        if (whiteIcons) {
            headerLayout.clearButton.setImageResource(R.drawable.ic_backspace_white_36dp);
            headerLayout.pathMenuButton.setImageResource(R.drawable.ic_folder_tree_white_36dp);
            headerLayout.closeArticleButton.setImageResource(R.drawable.ic_highlight_remove_white_36dp);
            headerLayout.speechButton.setImageResource(R.drawable.ic_volume_up_white_36dp);
            headerLayout.clearFavHistButton.setImageResource(R.drawable.ic_clear_white_36dp);
            headerLayout.reloadButton.setImageResource(R.drawable.ic_refresh_white_36dp);

            // The flipped flag picks the exit-fullscreen icon, so the button shows the action that
            // the next tap would undo.
            if (headerLayout.articleController.flipped) {
                headerLayout.fullScreenButton.setImageResource(R.drawable.ic_fullscreen_exit_white_36dp);
            } else {
                headerLayout.fullScreenButton.setImageResource(R.drawable.ic_fullscreen_white_36dp);
            }
        } else {
            headerLayout.clearButton.setImageResource(R.drawable.ic_backspace_black_36dp);
            headerLayout.pathMenuButton.setImageResource(R.drawable.ic_folder_tree_black_36dp);
            headerLayout.closeArticleButton.setImageResource(R.drawable.ic_highlight_remove_black_36dp);
            headerLayout.speechButton.setImageResource(R.drawable.ic_volume_up_black_36dp);
            headerLayout.clearFavHistButton.setImageResource(R.drawable.ic_clear_black_36dp);
            headerLayout.reloadButton.setImageResource(R.drawable.ic_refresh_black_36dp);

            if (headerLayout.articleController.flipped) {
                headerLayout.fullScreenButton.setImageResource(R.drawable.ic_fullscreen_exit_black_36dp);
            } else {
                headerLayout.fullScreenButton.setImageResource(R.drawable.ic_fullscreen_black_36dp);
            }
        }
    }

    /**
     * Restyles the settings screen. It reloads the colors but does not touch the stored activity
     * reference, so the reference still points to the main screen from an earlier call, or stays
     * null.
     */
    public void apply(SettingsActivity settingsActivity) {
        loadColors();

        // Status bar coloring is only tried on Lollipop and later. On older versions the status
        // bar keeps its system look and only the views below are themed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = settingsActivity.getWindow();
            // A window draws a status bar color only when it owns the system bar backgrounds and
            // is not using a translucent status bar. For that reason, the flag is added and the
            // translucent flag cleared before the color is set.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            try {
                // The method is looked up by reflection on the window's runtime class and called
                // with the resolved color. Any exception, including a failed resource lookup
                // inside the argument, is swallowed, and the screen carries on without a colored
                // status bar.
                Method m = window.getClass().getMethod("setStatusBarColor", int.class);
                m.invoke(window, settingsActivity.getResources().getColor(statusBarColor));
            } catch (Exception e) {
            }
        }

        // Every label, check box and radio button on this screen uses the primary text color. The
        // header title uses the top text color, since it sits on the darker top bar.
        settingsActivity.fontSizeTitleTextView.setTextColor(settingsActivity.getResources().getColor(primaryTextColor));

        settingsActivity.headerTextView.setTextColor(settingsActivity.getResources().getColor(topTextColor));
        settingsActivity.fontSizeSampleTextView.setTextColor(settingsActivity.getResources().getColor(primaryTextColor));
        settingsActivity.themeTitleTextView.setTextColor(settingsActivity.getResources().getColor(primaryTextColor));
        settingsActivity.embFontCheckBox.setTextColor(settingsActivity.getResources().getColor(primaryTextColor));
        settingsActivity.articleNearListCheckBox.setTextColor(settingsActivity.getResources().getColor(primaryTextColor));

        settingsActivity.widgetDirTextView.setTextColor(settingsActivity.getResources().getColor(primaryTextColor));
        settingsActivity.widgetBothRadioButton.setTextColor(settingsActivity.getResources().getColor(primaryTextColor));
        settingsActivity.widgetRadioButton1.setTextColor(settingsActivity.getResources().getColor(primaryTextColor));
        settingsActivity.widgetRadioButton2.setTextColor(settingsActivity.getResources().getColor(primaryTextColor));

        // The top bar uses the darker shade and the rest of the screen the normal primary shade,
        // matching the split used on the main screen.
        settingsActivity.topLayout.setBackgroundResource(primaryDarkColor);
        settingsActivity.motherLayout.setBackgroundResource(primaryColor);

        settingsActivity.shadowView.setBackgroundResource(shadowDrawable);

        // The settings screen has a single themed icon, the back chevron, which follows the same
        // white or black choice as the main screen.
        if (whiteIcons) {
            settingsActivity.backButton.setImageResource(R.drawable.ic_chevron_left_white_36dp);
        } else {
            settingsActivity.backButton.setImageResource(R.drawable.ic_chevron_left_black_36dp);
        }
    }

    /**
     * Restyles the main screen: status bar, backgrounds, both side lists, the floating buttons and
     * the toolbar icons. Header, list and article layouts each have their own applyTheme overload,
     * which must be called separately.
     */
    public void applyTheme(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        loadColors();

        // Same status bar handling as in apply(SettingsActivity), applied to the main window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.mainActivity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            try {
                Method m = window.getClass().getMethod("setStatusBarColor", int.class);
                m.invoke(window, this.mainActivity.getResources().getColor(statusBarColor));
            } catch (Exception e) {
            }
        }

        // The same divider drawable, built from the resolved color, is shared by both lists.
        ColorDrawable dividerDrawable = new ColorDrawable(this.mainActivity.getResources().getColor(this.dividerColor));

        // The outer layout uses the primary color. Every bar around it, including the ads area and
        // the scroll view of the bottom tools, uses the darker shade.
        this.mainActivity.motherLayout.setBackgroundResource(primaryColor);
        this.mainActivity.topLayout.setBackgroundResource(primaryDarkColor);
        this.mainActivity.bottomToolLayout.setBackgroundResource(primaryDarkColor);
        this.mainActivity.bottomToolScroll.setBackgroundResource(primaryDarkColor);
        this.mainActivity.adsLayout.setBackgroundResource(primaryDarkColor);

        // The bottom shadow is a separate drawable from the one under the header, because it casts
        // in the other direction.
        this.mainActivity.bottomShadowView.setBackgroundResource(shadowBottomDrawable);

        this.mainActivity.sideMenuList.setBackgroundResource(primaryDarkColor);
        // ListView.setDivider resets the divider height from the drawable's intrinsic height, and
        // a ColorDrawable has none. The height must therefore be set to one pixel after setting
        // the divider. In the other order, the line would not show.
        this.mainActivity.sideMenuList.setDivider(dividerDrawable);
        this.mainActivity.sideMenuList.setDividerHeight(1);

        this.mainActivity.pathMenuList.setBackgroundResource(primaryDarkColor);
        this.mainActivity.pathMenuList.setDivider(dividerDrawable);
        this.mainActivity.pathMenuList.setDividerHeight(1);

        // Floating buttons are recolored only for builds other than the reference build.
        if (!this.mainActivity.app.isReference) {
            // Both buttons take the same resolved color. In the reference build this block is
            // skipped, so the buttons keep their layout color.
            this.mainActivity.searchFab.setFloatingActionButtonColor(this.mainActivity.getResources().getColor(floatButtonColor));
            this.mainActivity.commentFab.setFloatingActionButtonColor(this.mainActivity.getResources().getColor(floatButtonColor));
        }

        // All fifteen toolbar and menu buttons switch together, so the main screen never mixes
        // white and black icons. The article toolbar follows its own flag instead.
        if (whiteIcons) {
            this.mainActivity.removeAdsButton.setImageResource(R.drawable.ic_remove_ads_white_36dp);
            this.mainActivity.homeButton.setImageResource(R.drawable.ic_home_white_36dp);
            this.mainActivity.backButton.setImageResource(R.drawable.ic_chevron_left_white_36dp);
            this.mainActivity.forwardButton.setImageResource(R.drawable.ic_chevron_right_white_36dp);
            this.mainActivity.userButton.setImageResource(R.drawable.ic_person_white_36dp);
            this.mainActivity.projectCommentsButton.setImageResource(R.drawable.ic_comment_white_36dp);
            this.mainActivity.menuButton.setImageResource(R.drawable.ic_more_vert_white_36dp);
            this.mainActivity.voteForChangesButton.setImageResource(R.drawable.ic_inbox_white_36dp);
            this.mainActivity.addArticleButton.setImageResource(R.drawable.ic_add_circle_outline_white_36dp);
            this.mainActivity.favButton.setImageResource(R.drawable.ic_favorite_list_white_36dp);
            this.mainActivity.historyButton.setImageResource(R.drawable.ic_history_white_36dp);

            this.mainActivity.myImagesButton.setImageResource(R.drawable.ic_photo_album_white_36dp);
            this.mainActivity.myCommentsButton.setImageResource(R.drawable.ic_question_answer_white_36dp);
            this.mainActivity.myRepliesButton.setImageResource(R.drawable.ic_reply_white_36dp);

            this.mainActivity.myArticlesButton.setImageResource(R.drawable.ic_view_list_white_36dp);
        } else {
            this.mainActivity.removeAdsButton.setImageResource(R.drawable.ic_remove_ads_black_36dp);
            this.mainActivity.homeButton.setImageResource(R.drawable.ic_home_black_36dp);
            this.mainActivity.backButton.setImageResource(R.drawable.ic_chevron_left_black_36dp);
            this.mainActivity.forwardButton.setImageResource(R.drawable.ic_chevron_right_black_36dp);
            this.mainActivity.userButton.setImageResource(R.drawable.ic_person_black_36dp);
            this.mainActivity.projectCommentsButton.setImageResource(R.drawable.ic_comment_black_36dp);
            this.mainActivity.menuButton.setImageResource(R.drawable.ic_more_vert_black_36dp);
            this.mainActivity.voteForChangesButton.setImageResource(R.drawable.ic_inbox_black_36dp);
            this.mainActivity.addArticleButton.setImageResource(R.drawable.ic_add_circle_outline_black_36dp);
            this.mainActivity.favButton.setImageResource(R.drawable.ic_favorite_list_black_36dp);
            this.mainActivity.historyButton.setImageResource(R.drawable.ic_history_black_36dp);

            this.mainActivity.myImagesButton.setImageResource(R.drawable.ic_photo_album_black_36dp);
            this.mainActivity.myCommentsButton.setImageResource(R.drawable.ic_question_answer_black_36dp);
            this.mainActivity.myRepliesButton.setImageResource(R.drawable.ic_reply_black_36dp);

            this.mainActivity.myArticlesButton.setImageResource(R.drawable.ic_view_list_black_36dp);
        }
    }

    /**
     * Restyles the word list: its divider, the empty-list and app-name labels, two button bars and
     * the separator between the list and the article.
     */
    public void applyTheme(MainActivity mainActivity, ListLayout listLayout) {
        this.mainActivity = mainActivity;
        loadColors();

        // A new ColorDrawable is built for each call, so the list never shares a drawable with the
        // side lists themed by applyTheme(MainActivity). The one-pixel height is set after
        // setDivider for the same reason as on the main screen.
        ColorDrawable dividerDrawable = new ColorDrawable(this.mainActivity.getResources().getColor(this.dividerColor));
        listLayout.listView.setDivider(dividerDrawable);
        listLayout.listView.setDividerHeight(1);

        listLayout.listEmptyText.setTextColor(this.mainActivity.getResources().getColor(secondaryTextColor));
        // The empty-list text uses the base font size and the app name two points more. With
        // fontSize 16, the two labels become 16 and 18.
        listLayout.listEmptyText.setTextSize(settings.fontSize);

        listLayout.appNameText.setTextColor(this.mainActivity.getResources().getColor(secondaryTextColor));
        listLayout.appNameText.setTextSize(settings.fontSize + 2);

        listLayout.activateAccountLayout.setBackgroundResource(primaryDarkColor);
        listLayout.additionalButtonsLayout.setBackgroundResource(primaryDarkColor);
        // The separator's background is the divider color ID itself, so it matches the list's
        // divider lines without building a drawable.
        listLayout.separatorView.setBackgroundResource(this.dividerColor);

        // Visibility follows the activity's settings object rather than this object's settings
        // field. With showArticleNearList off, the separator is GONE and frees its space instead
        // of leaving a blank gap.
        if (this.mainActivity.settings.showArticleNearList) {
            listLayout.separatorView.setVisibility(View.VISIBLE);
        } else {
            listLayout.separatorView.setVisibility(View.GONE);
        }

        if (this.mainActivity.settings.showArticleNearList) {
            listLayout.separatorView.setVisibility(View.VISIBLE);
        } else {
            listLayout.separatorView.setVisibility(View.GONE);
        }
    }

    /**
     * Restyles the article toolbar: the search-in-article text, the vote count and five buttons.
     * It sets both the vote text color and the search text, so it is rerun after each theme change
     * to keep them in step.
     */
    public void applyTheme(MainActivity mainActivity, ArticleLayout articleLayout) {
        this.mainActivity = mainActivity;
        loadColors();

        articleLayout.wordLocateText.setTextColor(this.mainActivity.getResources().getColor(primaryTextColor));
        // Only the search text follows the font size setting. The vote text keeps its layout size
        // and gets only a color.
        articleLayout.wordLocateText.setTextSize(settings.fontSize);

        articleLayout.voteText.setTextColor(this.mainActivity.getResources().getColor(primaryTextColor));

        // The embedded font switch is read from the activity's settings object, as in the list
        // method above. The default typeface is set explicitly so that turning the option off
        // takes effect right away.
        if (this.mainActivity.settings.useEmbeddedFont) {
            articleLayout.wordLocateText.setTypeface(this.mainActivity.fontTypeface);
        } else {
            articleLayout.wordLocateText.setTypeface(Typeface.DEFAULT);
        }

        // Uses the separate article icon flag. For themes 3, 5, 6, 20 and 25, this gives black
        // article icons beside white header icons.
        if (whiteArticleIcons) {
            articleLayout.editButton.setImageResource(R.drawable.ic_mode_edit_white_36dp);
            articleLayout.votePlusButton.setImageResource(R.drawable.ic_add_white_36dp);
            articleLayout.voteMinusButton.setImageResource(R.drawable.ic_remove_white_36dp);
            articleLayout.cancelLocateButton.setImageResource(R.drawable.ic_cancel_white_36dp);
            articleLayout.locateButton.setImageResource(R.drawable.ic_search_white_36dp);
        } else {
            articleLayout.editButton.setImageResource(R.drawable.ic_mode_edit_black_36dp);
            articleLayout.votePlusButton.setImageResource(R.drawable.ic_add_black_36dp);
            articleLayout.voteMinusButton.setImageResource(R.drawable.ic_remove_black_36dp);
            articleLayout.cancelLocateButton.setImageResource(R.drawable.ic_cancel_black_36dp);
            articleLayout.locateButton.setImageResource(R.drawable.ic_search_black_36dp);
        }
    }

    /**
     * Colors the banner's offer button from a random theme, not from the user's theme, while the
     * banner's root keeps the current theme's darker shade. It does not call loadColors, so the
     * root color is whatever the last load set.
     */
    public void applyBanner(BannerView bannerView) {
        // A new generator on each call gives a fresh pick every time. nextInt(25) returns 0 to 24,
        // and adding one maps this onto the theme numbers 1 to 25 used in loadColors.
        Random r = new Random();
        // Random theme from 1 to 25 for the banner colors
        int thmIndex = r.nextInt(25) + 1;

        // These starting values match index 2. Since the index always falls in 1 to 25, one of the
        // branches below always overwrites them.
        int offerBgColor = R.color.darkblue_primary_dark;
        int offerTextColor = R.color.darkblue_top_text;

        // Each index takes the darker primary and top-text colors of the theme with the same
        // number in loadColors, from 1 Black to 25 Yellow. The values are distinct, so exactly one
        // branch matches.
        if (thmIndex == 1) {
            offerBgColor = R.color.black_primary_dark;
            offerTextColor = R.color.black_top_text;
        }
        if (thmIndex == 2) {
            offerBgColor = R.color.darkblue_primary_dark;
            offerTextColor = R.color.darkblue_top_text;
        }
        if (thmIndex == 3) {
            offerBgColor = R.color.oldgreen_primary_dark;
            offerTextColor = R.color.oldgreen_top_text;
        }
        if (thmIndex == 4) {
            offerBgColor = R.color.grey_primary_dark;
            offerTextColor = R.color.grey_top_text;
        }
        if (thmIndex == 5) {
            offerBgColor = R.color.oldorange_primary_dark;
            offerTextColor = R.color.oldorange_top_text;
        }
        if (thmIndex == 6) {
            offerBgColor = R.color.oldpink_primary_dark;
            offerTextColor = R.color.oldpink_top_text;
        }
        if (thmIndex == 7) {
            offerBgColor = R.color.darkpurple_primary_dark;
            offerTextColor = R.color.darkpurple_top_text;
        }
        if (thmIndex == 8) {
            // For example, nextInt returning 7 gives index 8. The offer button then gets the White
            // theme's darker shade, and its text the matching top-text color.
            offerBgColor = R.color.white_primary_dark;
            offerTextColor = R.color.white_top_text;
        }
        if (thmIndex == 9) {
            offerBgColor = R.color.amber_primary_dark;
            offerTextColor = R.color.amber_top_text;
        }
        if (thmIndex == 10) {
            offerBgColor = R.color.blue_primary_dark;
            offerTextColor = R.color.blue_top_text;
        }
        if (thmIndex == 11) {
            offerBgColor = R.color.bluegrey_primary_dark;
            offerTextColor = R.color.bluegrey_top_text;
        }
        if (thmIndex == 12) {
            offerBgColor = R.color.brown_primary_dark;
            offerTextColor = R.color.brown_top_text;
        }
        if (thmIndex == 13) {
            offerBgColor = R.color.cyan_primary_dark;
            offerTextColor = R.color.cyan_top_text;
        }
        if (thmIndex == 14) {
            offerBgColor = R.color.deeporange_primary_dark;
            offerTextColor = R.color.deeporange_top_text;
        }
        if (thmIndex == 15) {
            offerBgColor = R.color.deeppurple_primary_dark;
            offerTextColor = R.color.deeppurple_top_text;
        }
        if (thmIndex == 16) {
            offerBgColor = R.color.green_primary_dark;
            offerTextColor = R.color.green_top_text;
        }
        if (thmIndex == 17) {
            offerBgColor = R.color.indigo_primary_dark;
            offerTextColor = R.color.indigo_top_text;
        }
        if (thmIndex == 18) {
            offerBgColor = R.color.lightblue_primary_dark;
            offerTextColor = R.color.lightblue_top_text;
        }
        if (thmIndex == 19) {
            offerBgColor = R.color.lightgreen_primary_dark;
            offerTextColor = R.color.lightgreen_top_text;
        }
        if (thmIndex == 20) {
            offerBgColor = R.color.lime_primary_dark;
            offerTextColor = R.color.lime_top_text;
        }
        if (thmIndex == 21) {
            offerBgColor = R.color.pink_primary_dark;
            offerTextColor = R.color.pink_top_text;
        }
        if (thmIndex == 22) {
            offerBgColor = R.color.purple_primary_dark;
            offerTextColor = R.color.purple_top_text;
        }
        if (thmIndex == 23) {
            offerBgColor = R.color.red_primary_dark;
            offerTextColor = R.color.red_top_text;
        }
        if (thmIndex == 24) {
            offerBgColor = R.color.teal_primary_dark;
            offerTextColor = R.color.teal_top_text;
        }
        if (thmIndex == 25) {
            offerBgColor = R.color.yellow_primary_dark;
            offerTextColor = R.color.yellow_top_text;
        }

        // The button background is a color resource ID used directly. Only the text color below
        // has to be resolved through resources.
        bannerView.offerButton.setBackgroundResource(offerBgColor);

        // Reads the mainActivity field, which is set only by apply(MainActivity, WebLayout, HeaderLayout)
        // or the applyTheme methods. One of those must have run before this method.
        bannerView.offerText.setTextColor(mainActivity.getResources().getColor(offerTextColor));
        // The root does not use the random index. It keeps the darker primary shade of the theme
        // that was active at the last loadColors call.
        bannerView.root.setBackgroundResource(primaryDarkColor);
    }

    /**
     * Fills every ID field and icon flag for the stored theme number. It sets all the defaults
     * first, then lets a block for themeId 1 to 25 overwrite them. The blocks are separate if
     * statements, but each tests a different number, so at most one runs.
     */
    public void loadColors() {
        // Settings are reloaded before the theme number is read, so a theme chosen on the settings
        // screen is picked up by the next apply call without building a new object.
        settings.loadSettings();

        // The web shadow is the same for all themes. It is used by applyTheme(MainActivity, HeaderLayout) when an article is
        // open.
        webShadowDrawable = R.drawable.web_drop_shadow;

        // The defaults are the Darkblue set. Any themeId outside 1 to 25, such as 0 or 26, keeps
        // them, and so looks the same as theme 2.
        primaryColor = R.color.darkblue_primary;
        primaryDarkColor = R.color.darkblue_primary_dark;
        statusBarColor = R.color.darkblue_primary_dark_status_bar;
        primaryLightColor = R.color.darkblue_primary_light;
        secondaryTextColor = R.color.darkblue_secondary_text;
        dividerColor = R.color.darkblue_divider;
        accentColor = R.color.darkblue_accent;
        accentColor2 = R.color.darkblue_accent_2;
        accentColor3 = R.color.darkblue_accent_3;
        accentColor4 = R.color.darkblue_accent_4;
        primaryTextColor = R.color.darkblue_primary_text;
        topTextColor = R.color.darkblue_top_text;
        listBgDrawable = R.drawable.list_bg_darkblue;
        listBgSelDrawable = R.drawable.list_bg_darkblue_sel;
        listBg2Drawable = R.drawable.list_bg_darkblue_2;
        rowSelBgDrawable = R.drawable.row_sel_bg_darkblue;
        shadowDrawable = R.drawable.shadow_darkblue;
        shadowBottomDrawable = R.drawable.shadow_darkblue_bottom;
        floatButtonColor = R.color.darkblue_float_button;
        // The flags are reset on every load. Without this, switching away from the White theme or
        // a black-article-icon theme would leave black icons behind.
        whiteIcons = true;
        whiteArticleIcons = true;
        whiteFlag = true;

        // Each theme block assigns the same nineteen ID fields. A new theme needs the full set,
        // plus matching resources, or some views keep the Darkblue defaults.
        if (settings.themeId == 1) {
            // Black
            primaryColor = R.color.black_primary;
            primaryDarkColor = R.color.black_primary_dark;
            statusBarColor = R.color.black_primary_dark_status_bar;
            primaryLightColor = R.color.black_primary_light;
            secondaryTextColor = R.color.black_secondary_text;
            dividerColor = R.color.black_divider;
            accentColor = R.color.black_accent;
            accentColor2 = R.color.black_accent_2;
            accentColor3 = R.color.black_accent_3;
            accentColor4 = R.color.black_accent_4;
            primaryTextColor = R.color.black_primary_text;
            topTextColor = R.color.black_top_text;
            listBgDrawable = R.drawable.list_bg_black;
            listBgSelDrawable = R.drawable.list_bg_black_sel;
            listBg2Drawable = R.drawable.list_bg_black_2;
            rowSelBgDrawable = R.drawable.row_sel_bg_black;
            shadowDrawable = R.drawable.shadow_black;
            shadowBottomDrawable = R.drawable.shadow_black_bottom;
            floatButtonColor = R.color.black_float_button;
        }

        // This block assigns exactly the defaults above, so themeId 2 and any unmatched theme
        // number give identical results.
        if (settings.themeId == 2) {
            // Darkblue
            primaryColor = R.color.darkblue_primary;
            primaryDarkColor = R.color.darkblue_primary_dark;
            statusBarColor = R.color.darkblue_primary_dark_status_bar;
            primaryLightColor = R.color.darkblue_primary_light;
            secondaryTextColor = R.color.darkblue_secondary_text;
            dividerColor = R.color.darkblue_divider;
            accentColor = R.color.darkblue_accent;
            accentColor2 = R.color.darkblue_accent_2;
            accentColor3 = R.color.darkblue_accent_3;
            accentColor4 = R.color.darkblue_accent_4;
            primaryTextColor = R.color.darkblue_primary_text;
            topTextColor = R.color.darkblue_top_text;
            listBgDrawable = R.drawable.list_bg_darkblue;
            listBgSelDrawable = R.drawable.list_bg_darkblue_sel;
            listBg2Drawable = R.drawable.list_bg_darkblue_2;
            rowSelBgDrawable = R.drawable.row_sel_bg_darkblue;
            shadowDrawable = R.drawable.shadow_darkblue;
            shadowBottomDrawable = R.drawable.shadow_darkblue_bottom;
            floatButtonColor = R.color.darkblue_float_button;
        }

        if (settings.themeId == 3) {
            // Old green
            primaryColor = R.color.oldgreen_primary;
            primaryDarkColor = R.color.oldgreen_primary_dark;
            statusBarColor = R.color.oldgreen_primary_dark_status_bar;
            primaryLightColor = R.color.oldgreen_primary_light;
            secondaryTextColor = R.color.oldgreen_secondary_text;
            dividerColor = R.color.oldgreen_divider;
            accentColor = R.color.oldgreen_accent;
            accentColor2 = R.color.oldgreen_accent_2;
            accentColor3 = R.color.oldgreen_accent_3;
            accentColor4 = R.color.oldgreen_accent_4;
            primaryTextColor = R.color.oldgreen_primary_text;
            topTextColor = R.color.oldgreen_top_text;
            listBgDrawable = R.drawable.list_bg_oldgreen;
            listBgSelDrawable = R.drawable.list_bg_oldgreen_sel;
            listBg2Drawable = R.drawable.list_bg_oldgreen_2;
            rowSelBgDrawable = R.drawable.row_sel_bg_oldgreen;
            shadowDrawable = R.drawable.shadow_oldgreen;
            shadowBottomDrawable = R.drawable.shadow_oldgreen_bottom;
            floatButtonColor = R.color.oldgreen_float_button;

            // Only the article icons turn black here. The main and header icons stay white because
            // whiteIcons keeps its reset value of true.
            whiteArticleIcons = false;
        }

        if (settings.themeId == 4) {
            // Grey
            primaryColor = R.color.grey_primary;
            primaryDarkColor = R.color.grey_primary_dark;
            statusBarColor = R.color.grey_primary_dark_status_bar;
            primaryLightColor = R.color.grey_primary_light;
            secondaryTextColor = R.color.grey_secondary_text;
            dividerColor = R.color.grey_divider;
            accentColor = R.color.grey_accent;
            accentColor2 = R.color.grey_accent_2;
            accentColor3 = R.color.grey_accent_3;
            accentColor4 = R.color.grey_accent_4;
            primaryTextColor = R.color.grey_primary_text;
            topTextColor = R.color.grey_top_text;
            listBgDrawable = R.drawable.list_bg_grey;
            listBgSelDrawable = R.drawable.list_bg_grey_sel;
            listBg2Drawable = R.drawable.list_bg_grey_2;
            rowSelBgDrawable = R.drawable.row_sel_bg_grey;
            shadowDrawable = R.drawable.shadow_grey;
            shadowBottomDrawable = R.drawable.shadow_grey_bottom;
            floatButtonColor = R.color.grey_float_button;
        }

        if (settings.themeId == 5) {
            // Old orange
            primaryColor = R.color.oldorange_primary;
            primaryDarkColor = R.color.oldorange_primary_dark;
            statusBarColor = R.color.oldorange_primary_dark_status_bar;
            primaryLightColor = R.color.oldorange_primary_light;
            secondaryTextColor = R.color.oldorange_secondary_text;
            dividerColor = R.color.oldorange_divider;
            accentColor = R.color.oldorange_accent;
            accentColor2 = R.color.oldorange_accent_2;
            accentColor3 = R.color.oldorange_accent_3;
            accentColor4 = R.color.oldorange_accent_4;
            primaryTextColor = R.color.oldorange_primary_text;
            topTextColor = R.color.oldorange_top_text;
            listBgDrawable = R.drawable.list_bg_oldorange;
            listBgSelDrawable = R.drawable.list_bg_oldorange_sel;
            listBg2Drawable = R.drawable.list_bg_oldorange_2;
            rowSelBgDrawable = R.drawable.row_sel_bg_oldorange;
            shadowDrawable = R.drawable.shadow_oldorange;
            shadowBottomDrawable = R.drawable.shadow_oldorange_bottom;
            floatButtonColor = R.color.oldorange_float_button;

            // As with theme 3, only the article toolbar switches to black icons.
            whiteArticleIcons = false;
        }

        if (settings.themeId == 6) {
            // Old pink
            primaryColor = R.color.oldpink_primary;
            primaryDarkColor = R.color.oldpink_primary_dark;
            statusBarColor = R.color.oldpink_primary_dark_status_bar;
            primaryLightColor = R.color.oldpink_primary_light;
            secondaryTextColor = R.color.oldpink_secondary_text;
            dividerColor = R.color.oldpink_divider;
            accentColor = R.color.oldpink_accent;
            accentColor2 = R.color.oldpink_accent_2;
            accentColor3 = R.color.oldpink_accent_3;
            accentColor4 = R.color.oldpink_accent_4;
            primaryTextColor = R.color.oldpink_primary_text;
            topTextColor = R.color.oldpink_top_text;
            listBgDrawable = R.drawable.list_bg_oldpink;
            listBgSelDrawable = R.drawable.list_bg_oldpink_sel;
            listBg2Drawable = R.drawable.list_bg_oldpink_2;
            rowSelBgDrawable = R.drawable.row_sel_bg_oldpink;
            shadowDrawable = R.drawable.shadow_oldpink;
            shadowBottomDrawable = R.drawable.shadow_oldpink_bottom;
            floatButtonColor = R.color.oldpink_float_button;

            // The third theme that keeps white main icons but black article icons.
            whiteArticleIcons = false;
        }

        if (settings.themeId == 7) {
            // Darkpurple
            primaryColor = R.color.darkpurple_primary;
            primaryDarkColor = R.color.darkpurple_primary_dark;
            statusBarColor = R.color.darkpurple_primary_dark_status_bar;
            primaryLightColor = R.color.darkpurple_primary_light;
            secondaryTextColor = R.color.darkpurple_secondary_text;
            dividerColor = R.color.darkpurple_divider;
            accentColor = R.color.darkpurple_accent;
            accentColor2 = R.color.darkpurple_accent_2;
            accentColor3 = R.color.darkpurple_accent_3;
            accentColor4 = R.color.darkpurple_accent_4;
            primaryTextColor = R.color.darkpurple_primary_text;
            topTextColor = R.color.darkpurple_top_text;
            listBgDrawable = R.drawable.list_bg_darkpurple;
            listBgSelDrawable = R.drawable.list_bg_darkpurple_sel;
            listBg2Drawable = R.drawable.list_bg_darkpurple_2;
            rowSelBgDrawable = R.drawable.row_sel_bg_darkpurple;
            shadowDrawable = R.drawable.shadow_darkpurple;
            shadowBottomDrawable = R.drawable.shadow_darkpurple_bottom;
            floatButtonColor = R.color.darkpurple_float_button;
        }

        if (settings.themeId == 8) {
            // White
            primaryColor = R.color.white_primary;
            primaryDarkColor = R.color.white_primary_dark;
            statusBarColor = R.color.white_primary_dark_status_bar;
            primaryLightColor = R.color.white_primary_light;
            secondaryTextColor = R.color.white_secondary_text;
            dividerColor = R.color.white_divider;
            accentColor = R.color.white_accent;
            accentColor2 = R.color.white_accent_2;
            accentColor3 = R.color.white_accent_3;
            accentColor4 = R.color.white_accent_4;
            primaryTextColor = R.color.white_primary_text;
            topTextColor = R.color.white_top_text;
            listBgDrawable = R.drawable.list_bg_white;
            listBgSelDrawable = R.drawable.list_bg_white_sel;
            listBg2Drawable = R.drawable.list_bg_white_2;
            rowSelBgDrawable = R.drawable.row_sel_bg_white;
            shadowDrawable = R.drawable.shadow_white;
            shadowBottomDrawable = R.drawable.shadow_white_bottom;
            floatButtonColor = R.color.white_float_button;

            // The White theme is the only one that clears all three flags, so the header, the main
            // toolbar, the settings back button and the article toolbar all get black icons.
            whiteIcons = false;
            whiteArticleIcons = false;
            whiteFlag = false;
        }

        // Themes 9 to 19 keep all three flags at true, so their icons are white everywhere.
        if (settings.themeId == 9) {
            // Amber
            primaryColor = R.color.amber_primary;
            primaryDarkColor = R.color.amber_primary_dark;
            statusBarColor = R.color.amber_primary_dark_status_bar;
            primaryLightColor = R.color.amber_primary_light;
            secondaryTextColor = R.color.amber_secondary_text;
            dividerColor = R.color.amber_divider;
            accentColor = R.color.amber_accent;
            accentColor2 = R.color.amber_accent_2;
            accentColor3 = R.color.amber_accent_3;
            accentColor4 = R.color.amber_accent_4;
            primaryTextColor = R.color.amber_primary_text;
            topTextColor = R.color.amber_top_text;
            listBgDrawable = R.drawable.list_bg_amber;
            listBgSelDrawable = R.drawable.list_bg_amber_sel;
            listBg2Drawable = R.drawable.list_bg_amber_2;
            rowSelBgDrawable = R.drawable.row_sel_bg_amber;
            shadowDrawable = R.drawable.shadow_amber;
            shadowBottomDrawable = R.drawable.shadow_amber_bottom;
            floatButtonColor = R.color.amber_float_button;
        }

        if (settings.themeId == 10) {
            // Blue
            primaryColor = R.color.blue_primary;
            primaryDarkColor = R.color.blue_primary_dark;
            statusBarColor = R.color.blue_primary_dark_status_bar;
            primaryLightColor = R.color.blue_primary_light;
            secondaryTextColor = R.color.blue_secondary_text;
            dividerColor = R.color.blue_divider;
            accentColor = R.color.blue_accent;
            accentColor2 = R.color.blue_accent_2;
            accentColor3 = R.color.blue_accent_3;
            accentColor4 = R.color.blue_accent_4;
            primaryTextColor = R.color.blue_primary_text;
            topTextColor = R.color.blue_top_text;
            listBgDrawable = R.drawable.list_bg_blue;
            listBgSelDrawable = R.drawable.list_bg_blue_sel;
            listBg2Drawable = R.drawable.list_bg_blue_2;
            rowSelBgDrawable = R.drawable.row_sel_bg_blue;
            shadowDrawable = R.drawable.shadow_blue;
            shadowBottomDrawable = R.drawable.shadow_blue_bottom;
            floatButtonColor = R.color.blue_float_button;
        }

        if (settings.themeId == 11) {
            // Bluegrey
            primaryColor = R.color.bluegrey_primary;
            primaryDarkColor = R.color.bluegrey_primary_dark;
            statusBarColor = R.color.bluegrey_primary_dark_status_bar;
            primaryLightColor = R.color.bluegrey_primary_light;
            secondaryTextColor = R.color.bluegrey_secondary_text;
            dividerColor = R.color.bluegrey_divider;
            accentColor = R.color.bluegrey_accent;
            accentColor2 = R.color.bluegrey_accent_2;
            accentColor3 = R.color.bluegrey_accent_3;
            accentColor4 = R.color.bluegrey_accent_4;
            primaryTextColor = R.color.bluegrey_primary_text;
            topTextColor = R.color.bluegrey_top_text;
            listBgDrawable = R.drawable.list_bg_bluegrey;
            listBgSelDrawable = R.drawable.list_bg_bluegrey_sel;
            listBg2Drawable = R.drawable.list_bg_bluegrey_2;
            rowSelBgDrawable = R.drawable.row_sel_bg_bluegrey;
            shadowDrawable = R.drawable.shadow_bluegrey;
            shadowBottomDrawable = R.drawable.shadow_bluegrey_bottom;
            floatButtonColor = R.color.bluegrey_float_button;
        }

        if (settings.themeId == 12) {
            // Brown
            primaryColor = R.color.brown_primary;
            primaryDarkColor = R.color.brown_primary_dark;
            statusBarColor = R.color.brown_primary_dark_status_bar;
            primaryLightColor = R.color.brown_primary_light;
            secondaryTextColor = R.color.brown_secondary_text;
            dividerColor = R.color.brown_divider;
            accentColor = R.color.brown_accent;
            accentColor2 = R.color.brown_accent_2;
            accentColor3 = R.color.brown_accent_3;
            accentColor4 = R.color.brown_accent_4;
            primaryTextColor = R.color.brown_primary_text;
            topTextColor = R.color.brown_top_text;
            listBgDrawable = R.drawable.list_bg_brown;
            listBgSelDrawable = R.drawable.list_bg_brown_sel;
            listBg2Drawable = R.drawable.list_bg_brown_2;
            rowSelBgDrawable = R.drawable.row_sel_bg_brown;
            shadowDrawable = R.drawable.shadow_brown;
            shadowBottomDrawable = R.drawable.shadow_brown_bottom;
            floatButtonColor = R.color.brown_float_button;
        }

        if (settings.themeId == 13) {
            // Cyan
            primaryColor = R.color.cyan_primary;
            primaryDarkColor = R.color.cyan_primary_dark;
            statusBarColor = R.color.cyan_primary_dark_status_bar;
            primaryLightColor = R.color.cyan_primary_light;
            secondaryTextColor = R.color.cyan_secondary_text;
            dividerColor = R.color.cyan_divider;
            accentColor = R.color.cyan_accent;
            accentColor2 = R.color.cyan_accent_2;
            accentColor3 = R.color.cyan_accent_3;
            accentColor4 = R.color.cyan_accent_4;
            primaryTextColor = R.color.cyan_primary_text;
            topTextColor = R.color.cyan_top_text;
            listBgDrawable = R.drawable.list_bg_cyan;
            listBgSelDrawable = R.drawable.list_bg_cyan_sel;
            listBg2Drawable = R.drawable.list_bg_cyan_2;
            rowSelBgDrawable = R.drawable.row_sel_bg_cyan;
            shadowDrawable = R.drawable.shadow_cyan;
            shadowBottomDrawable = R.drawable.shadow_cyan_bottom;
            floatButtonColor = R.color.cyan_float_button;
        }

        if (settings.themeId == 14) {
            // Deeporange
            primaryColor = R.color.deeporange_primary;
            primaryDarkColor = R.color.deeporange_primary_dark;
            statusBarColor = R.color.deeporange_primary_dark_status_bar;
            primaryLightColor = R.color.deeporange_primary_light;
            secondaryTextColor = R.color.deeporange_secondary_text;
            dividerColor = R.color.deeporange_divider;
            accentColor = R.color.deeporange_accent;
            accentColor2 = R.color.deeporange_accent_2;
            accentColor3 = R.color.deeporange_accent_3;
            accentColor4 = R.color.deeporange_accent_4;
            primaryTextColor = R.color.deeporange_primary_text;
            topTextColor = R.color.deeporange_top_text;
            listBgDrawable = R.drawable.list_bg_deeporange;
            listBgSelDrawable = R.drawable.list_bg_deeporange_sel;
            listBg2Drawable = R.drawable.list_bg_deeporange_2;
            rowSelBgDrawable = R.drawable.row_sel_bg_deeporange;
            shadowDrawable = R.drawable.shadow_deeporange;
            shadowBottomDrawable = R.drawable.shadow_deeporange_bottom;
            floatButtonColor = R.color.deeporange_float_button;
        }

        if (settings.themeId == 15) {
            // Deeppurple
            primaryColor = R.color.deeppurple_primary;
            primaryDarkColor = R.color.deeppurple_primary_dark;
            statusBarColor = R.color.deeppurple_primary_dark_status_bar;
            primaryLightColor = R.color.deeppurple_primary_light;
            secondaryTextColor = R.color.deeppurple_secondary_text;
            dividerColor = R.color.deeppurple_divider;
            accentColor = R.color.deeppurple_accent;
            accentColor2 = R.color.deeppurple_accent_2;
            accentColor3 = R.color.deeppurple_accent_3;
            accentColor4 = R.color.deeppurple_accent_4;
            primaryTextColor = R.color.deeppurple_primary_text;
            topTextColor = R.color.deeppurple_top_text;
            listBgDrawable = R.drawable.list_bg_deeppurple;
            listBgSelDrawable = R.drawable.list_bg_deeppurple_sel;
            listBg2Drawable = R.drawable.list_bg_deeppurple_2;
            rowSelBgDrawable = R.drawable.row_sel_bg_deeppurple;
            shadowDrawable = R.drawable.shadow_deeppurple;
            shadowBottomDrawable = R.drawable.shadow_deeppurple_bottom;
            floatButtonColor = R.color.deeppurple_float_button;
        }

        if (settings.themeId == 16) {
            // Green
            primaryColor = R.color.green_primary;
            primaryDarkColor = R.color.green_primary_dark;
            statusBarColor = R.color.green_primary_dark_status_bar;
            primaryLightColor = R.color.green_primary_light;
            secondaryTextColor = R.color.green_secondary_text;
            dividerColor = R.color.green_divider;
            accentColor = R.color.green_accent;
            accentColor2 = R.color.green_accent_2;
            accentColor3 = R.color.green_accent_3;
            accentColor4 = R.color.green_accent_4;
            primaryTextColor = R.color.green_primary_text;
            topTextColor = R.color.green_top_text;
            listBgDrawable = R.drawable.list_bg_green;
            listBgSelDrawable = R.drawable.list_bg_green_sel;
            listBg2Drawable = R.drawable.list_bg_green_2;
            rowSelBgDrawable = R.drawable.row_sel_bg_green;
            shadowDrawable = R.drawable.shadow_green;
            shadowBottomDrawable = R.drawable.shadow_green_bottom;
            floatButtonColor = R.color.green_float_button;
        }

        if (settings.themeId == 17) {
            // Indigo
            primaryColor = R.color.indigo_primary;
            primaryDarkColor = R.color.indigo_primary_dark;
            statusBarColor = R.color.indigo_primary_dark_status_bar;
            primaryLightColor = R.color.indigo_primary_light;
            secondaryTextColor = R.color.indigo_secondary_text;
            dividerColor = R.color.indigo_divider;
            accentColor = R.color.indigo_accent;
            accentColor2 = R.color.indigo_accent_2;
            accentColor3 = R.color.indigo_accent_3;
            accentColor4 = R.color.indigo_accent_4;
            primaryTextColor = R.color.indigo_primary_text;
            topTextColor = R.color.indigo_top_text;
            listBgDrawable = R.drawable.list_bg_indigo;
            listBgSelDrawable = R.drawable.list_bg_indigo_sel;
            listBg2Drawable = R.drawable.list_bg_indigo_2;
            rowSelBgDrawable = R.drawable.row_sel_bg_indigo;
            shadowDrawable = R.drawable.shadow_indigo;
            shadowBottomDrawable = R.drawable.shadow_indigo_bottom;
            floatButtonColor = R.color.indigo_float_button;
        }

        if (settings.themeId == 18) {
            // Lightblue
            primaryColor = R.color.lightblue_primary;
            primaryDarkColor = R.color.lightblue_primary_dark;
            statusBarColor = R.color.lightblue_primary_dark_status_bar;
            primaryLightColor = R.color.lightblue_primary_light;
            secondaryTextColor = R.color.lightblue_secondary_text;
            dividerColor = R.color.lightblue_divider;
            accentColor = R.color.lightblue_accent;
            accentColor2 = R.color.lightblue_accent_2;
            accentColor3 = R.color.lightblue_accent_3;
            accentColor4 = R.color.lightblue_accent_4;
            primaryTextColor = R.color.lightblue_primary_text;
            topTextColor = R.color.lightblue_top_text;
            listBgDrawable = R.drawable.list_bg_lightblue;
            listBgSelDrawable = R.drawable.list_bg_lightblue_sel;
            listBg2Drawable = R.drawable.list_bg_lightblue_2;
            rowSelBgDrawable = R.drawable.row_sel_bg_lightblue;
            shadowDrawable = R.drawable.shadow_lightblue;
            shadowBottomDrawable = R.drawable.shadow_lightblue_bottom;
            floatButtonColor = R.color.lightblue_float_button;
        }

        if (settings.themeId == 19) {
            // Lightgreen
            primaryColor = R.color.lightgreen_primary;
            primaryDarkColor = R.color.lightgreen_primary_dark;
            statusBarColor = R.color.lightgreen_primary_dark_status_bar;
            primaryLightColor = R.color.lightgreen_primary_light;
            secondaryTextColor = R.color.lightgreen_secondary_text;
            dividerColor = R.color.lightgreen_divider;
            accentColor = R.color.lightgreen_accent;
            accentColor2 = R.color.lightgreen_accent_2;
            accentColor3 = R.color.lightgreen_accent_3;
            accentColor4 = R.color.lightgreen_accent_4;
            primaryTextColor = R.color.lightgreen_primary_text;
            topTextColor = R.color.lightgreen_top_text;
            listBgDrawable = R.drawable.list_bg_lightgreen;
            listBgSelDrawable = R.drawable.list_bg_lightgreen_sel;
            listBg2Drawable = R.drawable.list_bg_lightgreen_2;
            rowSelBgDrawable = R.drawable.row_sel_bg_lightgreen;
            shadowDrawable = R.drawable.shadow_lightgreen;
            shadowBottomDrawable = R.drawable.shadow_lightgreen_bottom;
            floatButtonColor = R.color.lightgreen_float_button;
        }

        if (settings.themeId == 20) {
            // Lime
            primaryColor = R.color.lime_primary;
            primaryDarkColor = R.color.lime_primary_dark;
            statusBarColor = R.color.lime_primary_dark_status_bar;
            primaryLightColor = R.color.lime_primary_light;
            secondaryTextColor = R.color.lime_secondary_text;
            dividerColor = R.color.lime_divider;
            accentColor = R.color.lime_accent;
            accentColor2 = R.color.lime_accent_2;
            accentColor3 = R.color.lime_accent_3;
            accentColor4 = R.color.lime_accent_4;
            primaryTextColor = R.color.lime_primary_text;
            topTextColor = R.color.lime_top_text;
            listBgDrawable = R.drawable.list_bg_lime;
            listBgSelDrawable = R.drawable.list_bg_lime_sel;
            listBg2Drawable = R.drawable.list_bg_lime_2;
            rowSelBgDrawable = R.drawable.row_sel_bg_lime;
            shadowDrawable = R.drawable.shadow_lime;
            shadowBottomDrawable = R.drawable.shadow_lime_bottom;
            floatButtonColor = R.color.lime_float_button;

            // Lime, like Yellow below, pairs white main icons with black article icons.
            whiteArticleIcons = false;
        }

        if (settings.themeId == 21) {
            // Pink
            primaryColor = R.color.pink_primary;
            primaryDarkColor = R.color.pink_primary_dark;
            statusBarColor = R.color.pink_primary_dark_status_bar;
            primaryLightColor = R.color.pink_primary_light;
            secondaryTextColor = R.color.pink_secondary_text;
            dividerColor = R.color.pink_divider;
            accentColor = R.color.pink_accent;
            accentColor2 = R.color.pink_accent_2;
            accentColor3 = R.color.pink_accent_3;
            accentColor4 = R.color.pink_accent_4;
            primaryTextColor = R.color.pink_primary_text;
            topTextColor = R.color.pink_top_text;
            listBgDrawable = R.drawable.list_bg_pink;
            listBgSelDrawable = R.drawable.list_bg_pink_sel;
            listBg2Drawable = R.drawable.list_bg_pink_2;
            rowSelBgDrawable = R.drawable.row_sel_bg_pink;
            shadowDrawable = R.drawable.shadow_pink;
            shadowBottomDrawable = R.drawable.shadow_pink_bottom;
            floatButtonColor = R.color.pink_float_button;
        }

        if (settings.themeId == 22) {
            // Purple
            primaryColor = R.color.purple_primary;
            primaryDarkColor = R.color.purple_primary_dark;
            statusBarColor = R.color.purple_primary_dark_status_bar;
            primaryLightColor = R.color.purple_primary_light;
            secondaryTextColor = R.color.purple_secondary_text;
            dividerColor = R.color.purple_divider;
            accentColor = R.color.purple_accent;
            accentColor2 = R.color.purple_accent_2;
            accentColor3 = R.color.purple_accent_3;
            accentColor4 = R.color.purple_accent_4;
            primaryTextColor = R.color.purple_primary_text;
            topTextColor = R.color.purple_top_text;
            listBgDrawable = R.drawable.list_bg_purple;
            listBgSelDrawable = R.drawable.list_bg_purple_sel;
            listBg2Drawable = R.drawable.list_bg_purple_2;
            rowSelBgDrawable = R.drawable.row_sel_bg_purple;
            shadowDrawable = R.drawable.shadow_purple;
            shadowBottomDrawable = R.drawable.shadow_purple_bottom;
            floatButtonColor = R.color.purple_float_button;
        }

        if (settings.themeId == 23) {
            // Red
            primaryColor = R.color.red_primary;
            primaryDarkColor = R.color.red_primary_dark;
            statusBarColor = R.color.red_primary_dark_status_bar;
            primaryLightColor = R.color.red_primary_light;
            secondaryTextColor = R.color.red_secondary_text;
            dividerColor = R.color.red_divider;
            accentColor = R.color.red_accent;
            accentColor2 = R.color.red_accent_2;
            accentColor3 = R.color.red_accent_3;
            accentColor4 = R.color.red_accent_4;
            primaryTextColor = R.color.red_primary_text;
            topTextColor = R.color.red_top_text;
            listBgDrawable = R.drawable.list_bg_red;
            listBgSelDrawable = R.drawable.list_bg_red_sel;
            listBg2Drawable = R.drawable.list_bg_red_2;
            rowSelBgDrawable = R.drawable.row_sel_bg_red;
            shadowDrawable = R.drawable.shadow_red;
            shadowBottomDrawable = R.drawable.shadow_red_bottom;
            floatButtonColor = R.color.red_float_button;
        }

        if (settings.themeId == 24) {
            // Teal
            primaryColor = R.color.teal_primary;
            primaryDarkColor = R.color.teal_primary_dark;
            statusBarColor = R.color.teal_primary_dark_status_bar;
            primaryLightColor = R.color.teal_primary_light;
            secondaryTextColor = R.color.teal_secondary_text;
            dividerColor = R.color.teal_divider;
            accentColor = R.color.teal_accent;
            accentColor2 = R.color.teal_accent_2;
            accentColor3 = R.color.teal_accent_3;
            accentColor4 = R.color.teal_accent_4;
            primaryTextColor = R.color.teal_primary_text;
            topTextColor = R.color.teal_top_text;
            listBgDrawable = R.drawable.list_bg_teal;
            listBgSelDrawable = R.drawable.list_bg_teal_sel;
            listBg2Drawable = R.drawable.list_bg_teal_2;
            rowSelBgDrawable = R.drawable.row_sel_bg_teal;
            shadowDrawable = R.drawable.shadow_teal;
            shadowBottomDrawable = R.drawable.shadow_teal_bottom;
            floatButtonColor = R.color.teal_float_button;
        }

        if (settings.themeId == 25) {
            // Yellow
            primaryColor = R.color.yellow_primary;
            primaryDarkColor = R.color.yellow_primary_dark;
            statusBarColor = R.color.yellow_primary_dark_status_bar;
            primaryLightColor = R.color.yellow_primary_light;
            secondaryTextColor = R.color.yellow_secondary_text;
            dividerColor = R.color.yellow_divider;
            accentColor = R.color.yellow_accent;
            accentColor2 = R.color.yellow_accent_2;
            accentColor3 = R.color.yellow_accent_3;
            accentColor4 = R.color.yellow_accent_4;
            primaryTextColor = R.color.yellow_primary_text;
            topTextColor = R.color.yellow_top_text;
            listBgDrawable = R.drawable.list_bg_yellow;
            listBgSelDrawable = R.drawable.list_bg_yellow_sel;
            listBg2Drawable = R.drawable.list_bg_yellow_2;
            rowSelBgDrawable = R.drawable.row_sel_bg_yellow;
            shadowDrawable = R.drawable.shadow_yellow;
            shadowBottomDrawable = R.drawable.shadow_yellow_bottom;
            floatButtonColor = R.color.yellow_float_button;

            // The last block. Theme numbers above 25 match nothing and fall back to the Darkblue
            // defaults set at the top of this method.
            whiteArticleIcons = false;
        }
    }
}
