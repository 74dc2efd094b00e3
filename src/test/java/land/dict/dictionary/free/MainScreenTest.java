/*
 * Drives MainActivity under Robolectric against the sample dictionary that install() puts in place
 * before each test. Most tests build the activity with main(), type into the home tab's search
 * field with type() and open rows with open(). Each test then lets idle() run the main looper's
 * pending work before asserting on views, preferences, the fav.db SQLite file, or the tab stack in
 * pagerAdapter, whose currentIndex selects the NavigationState shown. The tests expect layoutType
 * 1 for favorites, 2 for history and 3 for an article tab. Other tests call DictionaryDatabase,
 * TabsPagerAdapter and DefinitionPage directly.
 */
package land.dict.dictionary.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 2 to 7 of the main screen on the sample dictionary, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    MyApplication app;
    /**
     * Directory returned by TestSupport.installSample; it holds fav.db, which the database test
     * opens directly.
     */
    File dir;

    @Before
    public void install() throws Exception {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        dir = TestSupport.installSample(app);
    }

    static void idle() {
        // Advances the paused main looper's clock by two seconds and runs every task due within
        // that time. Tests call it after each action whose effect goes through the looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    static MainActivity main() {
        // setup() takes the activity through create, start, resume and visible before the first
        // idle.
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return m;
    }

    static ListLayout home(MainActivity m) {
        return m.pagerAdapter.tabs.get(0).listLayout;
    }

    static NavigationState current(MainActivity m) {
        return m.pagerAdapter.tabs.get(m.pagerAdapter.currentIndex);
    }

    static List<String> type(MainActivity m, String text) {
        home(m).header.searchEdit.setText(text);
        idle();
        // Copies the titles so the returned list stays fixed when a later search refills the list
        // layout.
        return new ArrayList<>(home(m).titles);
    }

    static void open(ListLayout list, int row) throws InterruptedException {
        // Keeping each opening's recorded time apart from the previous one makes the newest-first
        // order of history decidable.
        Thread.sleep(3);  // distinct opening times
        // Clicks with no view, passing the row as both position and id.
        list.listView.performItemClick(null, row, row);
        idle();
    }

    static int icon(ImageButton b) {
        // Resource id the button's drawable was created from, used to tell the filled heart from
        // the outline one.
        return shadowOf(b.getDrawable()).getCreatedFromResId();
    }

    /** Shows the confirmation dialog of a favorites or history list, checks its text, presses OK. */
    static void clearAndConfirm(ListLayout list, int text) {
        list.header.clearFavHistButton.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // The dialog's content holds one box: its child 0 is the message and child 1 is the OK
        // button.
        ViewGroup box = (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(list.getContext().getString(text), ((TextView) box.getChildAt(0)).getText().toString());
        // The list must hold rows before clearing, or the emptiness check afterwards would prove
        // nothing.
        assertFalse(list.titles.isEmpty());
        box.getChildAt(1).performClick();
        idle();
        assertTrue(list.titles.isEmpty());
        assertEquals(list.getContext().getString(R.string.listisempty), list.listEmptyText.getText().toString());
    }

    @Test
    public void searchListsPrefixThenIndexMatchesAndFollowsDirection() {
        MainActivity m = main();
        ListLayout list = home(m);
        // Words starting with "ca" (café, car, cat) and index matches such as château, gâteau and
        // voiture come back together in one alphabetical list.
        assertEquals(Arrays.asList("café", "car", "cat", "château", "coffee", "gâteau", "voiture"), type(m, "ca"));
        // Case is ignored: "Café" finds the word itself and also "coffee".
        assertEquals(Arrays.asList("café", "coffee"), type(m, "Café"));
        // The hyphen acts as a word break, so "ice-cream" finds "ice cream".
        assertEquals(Arrays.asList("ice cream"), type(m, "ice-cream"));
        assertEquals(Arrays.asList("s'il vous plaît"), type(m, "s'il"));
        assertEquals(Arrays.asList(), type(m, "zzz"));
        // An empty result shows the nothing-found text, while clearing the field below switches to
        // the typing prompt.
        assertEquals(m.getString(R.string.nothingfound), list.listEmptyText.getText().toString());
        assertEquals(View.VISIBLE, list.emptyListLayout.getVisibility());
        type(m, "");
        assertEquals(m.getString(R.string.typewordtosearch), list.listEmptyText.getText().toString());

        // Direction 1 (EN -> FR), 2 (FR -> EN), back to both; saved and followed by the list.
        int[] dirs = {1, 2, 0};
        String[][] livre = {{"book"}, {"livre"}, {"livre", "book"}};
        String[][] postOffice = {{"post office"}, {}, {"post office"}};
        // Each press moves the direction 0 to 1, 1 to 2 and 2 back to 0, stores it under
        // "dictdirection" and limits the next search. "livre" lists "book" in direction 1, "livre"
        // in direction 2 and both in direction 0, and "post office" lists nothing in direction 2.
        for (int i = 0; i < 3; i++) {
            list.header.dirLayoutButton.performClick();
            idle();
            assertEquals(dirs[i], (int) list.header.direction);
            assertEquals(dirs[i], app.preferences.getInt("dictdirection", -1));
            assertEquals(Arrays.asList(livre[i]), type(m, "livre"));
            assertEquals(Arrays.asList(postOffice[i]), type(m, "post office"));
        }
    }

    @Test
    public void rowOpensArticleTabWithPageHtmlAndHistory() throws Exception {
        MainActivity m = main();
        type(m, "book");
        open(home(m), 0);
        NavigationState tab = current(m);
        // The article opens as a new tab at index 1, after home, with layoutType 3.
        assertEquals(1, (int) m.pagerAdapter.currentIndex);
        assertEquals(3, (int) tab.layoutType);
        // Reads the HTML last given to the WebView through loadDataWithBaseURL.
        String html = shadowOf(tab.articleLayout.webView).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<h3>book&nbsp;<span style=\"color:"));
        // The heading carries the word and its source language, followed by the part of speech,
        // the numbered sense and its comma-joined translations.
        assertTrue(html.contains("(EN)</span></h3><div class=\"sppart\">noun</div><b1>1. </b1><span>livre</span>, <span>bouquin</span>"));
        assertEquals(View.VISIBLE, tab.articleLayout.header.pathLayout.getVisibility());
        assertEquals("book", tab.articleLayout.header.pathTextView.getText().toString());
        // Opening the article added "book" to history, which toggleHistory now shows.
        m.toggleHistory();
        idle();
        assertEquals(Arrays.asList("book"), current(m).listLayout.titles);
    }

    @Test
    public void articleNearListOpensBesideListTogglesFullScreenAndClosesOnBack() throws Exception {
        // With this preference committed before main() builds the activity, rows open in the home
        // tab's own article pane instead of a new tab.
        app.preferences.edit().putBoolean("showArticleNearList", true).commit();
        MainActivity m = main();
        NavigationState home = m.pagerAdapter.tabs.get(0);
        type(m, "ca");
        // In the "ca" results, row 1 is "car" and row 2 is "cat".
        open(home.listLayout, 1);
        assertEquals(1, m.pagerAdapter.tabs.size());
        assertEquals("car", home.articleLayout.article.caseWord);
        assertEquals(View.VISIBLE, home.articleLayout.getVisibility());
        assertEquals(View.VISIBLE, m.homeButton.getVisibility());
        open(home.listLayout, 2);
        assertEquals("cat", home.articleLayout.article.caseWord);

        HeaderLayout header = home.articleLayout.header;
        header.fullScreenButton.performClick();
        idle();
        // flipped is set while the article fills the screen and the list is hidden.
        assertTrue(home.flipped);
        assertEquals(View.GONE, home.listLayout.getVisibility());
        header.fullScreenButton.performClick();
        idle();
        assertEquals(View.VISIBLE, home.listLayout.getVisibility());
        header.closeArticleButton.performClick();
        idle();
        // Closing hides the article pane and keeps the list.
        assertEquals(View.GONE, home.articleLayout.getVisibility());

        open(home.listLayout, 0);
        assertEquals(View.VISIBLE, home.articleLayout.getVisibility());
        // Back first closes the article pane rather than leaving the activity.
        m.onBackPressed();
        idle();
        assertEquals(View.GONE, home.articleLayout.getVisibility());
        assertFalse(m.isFinishing());
        m.toggleHistory();
        idle();
        // History is newest first: café was opened last, then cat, then car.
        assertEquals(Arrays.asList("café", "cat", "car"), current(m).listLayout.titles);
    }

    @Test
    public void heartAddsAndRemovesFavoritesAndClearingAsks() throws Exception {
        MainActivity m = main();
        // For each word the article opens in a new tab, the heart click marks it as a favorite
        // (filled icon), and the back button returns home.
        for (String word : new String[] {"tea", "book"}) {
            type(m, word);
            open(home(m), 0);
            ImageButton heart = current(m).articleLayout.header.addToFavButton;
            heart.performClick();
            idle();
            assertEquals(R.drawable.ic_favorite_white_36dp, icon(heart));
            m.backButton.performClick();
            idle();
        }
        // Forward returns to the last article, "book", which is already a favorite, so the next
        // click removes it (outline icon) and the click after adds it back.
        m.forwardButton.performClick();
        idle();
        ImageButton heart = current(m).articleLayout.header.addToFavButton;
        heart.performClick();
        idle();
        assertEquals(R.drawable.ic_favorite_outline_white_36dp, icon(heart));
        heart.performClick();
        idle();

        m.favButton.performClick();
        idle();
        ListLayout favorites = current(m).listLayout;
        assertEquals(1, (int) current(m).layoutType);
        // Both words are favorites again, and the list opens as layoutType 1.
        assertEquals(Arrays.asList("book", "tea"), favorites.titles);
        clearAndConfirm(favorites, R.string.clearfav);
        // After clearing, the database no longer reports id 2 as a favorite.
        assertFalse(app.dictionary.isFavorite(2));
    }

    @Test
    public void historyListsOpenedWordsNewestFirstOnceEachAndClearingAsks() throws Exception {
        MainActivity m = main();
        // "book" is opened twice, but history keeps one row per word, placed by its latest
        // opening, so book comes before cat.
        for (String word : new String[] {"book", "cat", "book"}) {
            type(m, word);
            open(home(m), 0);
            m.backButton.performClick();
            idle();
        }
        m.historyButton.performClick();
        idle();
        ListLayout history = current(m).listLayout;
        assertEquals(Arrays.asList("book", "cat"), history.titles);
        clearAndConfirm(history, R.string.clearhist);
    }

    @Test
    public void navigationButtonsKeysFabAndPauseKeepTheStackAndSearch() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity m = c.get();
        idle();
        type(m, "cat");
        open(home(m), 0);
        m.historyButton.performClick();
        idle();
        // The history button adds a third tab after home and the article.
        assertEquals(3, m.pagerAdapter.tabs.size());
        m.historyButton.performClick();  // already shown: steps back
        idle();
        assertEquals(1, (int) m.pagerAdapter.currentIndex);
        m.homeButton.performClick();
        idle();
        assertEquals(0, (int) m.pagerAdapter.currentIndex);
        // Going home keeps the tabs ahead, so forward stays visible and the field keeps its search
        // text.
        assertEquals(View.VISIBLE, m.forwardButton.getVisibility());
        assertEquals("cat", home(m).header.searchEdit.getText().toString());
        m.forwardButton.performClick();
        // Two forward clicks before a single idle still reach index 2, the history tab.
        m.forwardButton.performClick();
        idle();
        assertEquals(2, (int) m.pagerAdapter.currentIndex);
        m.pager.setCurrentItem(0);  // paging back keeps the search
        idle();
        // Paging the ViewPager updates currentIndex as well.
        assertEquals(0, (int) m.pagerAdapter.currentIndex);
        assertEquals(Arrays.asList("cat"), home(m).titles);
        m.pager.setCurrentItem(1);
        idle();
        // The search button returns to the home tab from index 1.
        m.searchFab.performClick();
        idle();
        assertEquals(0, (int) m.pagerAdapter.currentIndex);
        // a button built without an icon, or with a drawn (not bitmap) one, still shows
        GradientDrawable shape = new GradientDrawable();
        shape.setSize(24, 24);
        for (FloatingActionButton fab : new FloatingActionButton[] {new FloatingActionButton.Builder(m).build(),
                new FloatingActionButton.Builder(m).setIcon(shape).build()}) {
            // Drawing each button into a 72 by 72 bitmap must not throw.
            fab.draw(new Canvas(Bitmap.createBitmap(72, 72, Bitmap.Config.ARGB_8888)));
        }

        // The menu key opens the side drawer, and a second press closes it.
        m.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        idle();
        m.leftDrawer.computeScroll();  // Robolectric draws no frames: settle the drawer's slide
        idle();
        assertTrue(m.leftDrawer.isDrawerOpen(Gravity.START));
        m.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        idle();
        m.leftDrawer.computeScroll();
        idle();
        assertFalse(m.leftDrawer.isDrawerVisible(Gravity.START));

        c.pause();
        c.resume();
        // A short pause keeps the search text.
        assertEquals("cat", home(m).header.searchEdit.getText().toString());
        c.pause();
        m.pausedAtMillis = 0L;  // resumed after 15 minutes: the pager is built anew
        c.resume();
        idle();
        // After the rebuild, the home tab still lists the results for the saved search "cat".
        assertEquals(Arrays.asList("cat"), home(m).titles);

        open(home(m), 0);
        // A back key down and up on the article tab steps back to home, and the time of that step
        // is kept.
        m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        m.onBackPressed();  // within 1.2 s of the step back: stays
        assertEquals(0, (int) m.pagerAdapter.currentIndex);
        assertFalse(m.isFinishing());
        // Zeroing the last back time puts it far outside the 1.2 s window, so this press finishes
        // the activity.
        m.lastBackPressMillis = 0;
        m.onBackPressed();
        assertTrue(m.isFinishing());
    }

    @Test
    public void sideMenuRowsRunTheirActionsAndInformationOpensAbout() {
        MainActivity m = main();
        // The side menu has these four rows in this order, and rows 0 and 1 switch to the
        // favorites and history layouts in place.
        assertEquals(Arrays.asList("Favorites", "History", "Settings", "Information"), m.sideMenu.menuItems);
        int[] types = {1, 2};
        for (int row = 0; row < 2; row++) {
            m.sideMenuList.performItemClick(null, row, row);
            idle();
            assertEquals(types[row], (int) current(m).layoutType);
        }
        m.sideMenuList.performItemClick(null, 2, 2);
        // The Settings and Information rows start other activities, which are read back from the
        // shadow's started intents.
        assertEquals(SettingsActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        m.sideMenuList.performItemClick(null, 3, 3);
        // AboutActivity is built from the very intent the menu row started.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(m).getNextStartedActivity()).setup().get();
        assertEquals(m.getString(R.string.app_name), about.nameTextView.getText().toString());
        assertEquals("Version 1.0", about.versionTextView.getText().toString());
        about.backButton.performClick();
        // The back button finishes AboutActivity.
        assertTrue(about.isFinishing());
    }

    @Test
    public void searchTokensAreCleanedAndJoinedAndPunctuationGivesNoCursor() {
        DictionaryDatabase db = app.dictionary;
        // Input made only of punctuation and spaces leaves no search terms, and then the search
        // returns null instead of a cursor.
        assertNull(db.searchWords("!!! ,;", 0, false));
        assertNull(db.searchStructure("-- '"));
        // Each case gives the text and the direction, and the third argument is set only for the
        // last case. Punctuation around "post, office!" is dropped, so it matches once in
        // direction 1. "bureau poste" finds nothing in direction 2 but one row in direction 1 with
        // the flag set.
        String[][] cases = {{"post, office!", "1"}, {"bureau poste", "2"}, {"bureau poste", "1"}};
        int[] counts = {1, 0, 1};
        for (int i = 0; i < cases.length; i++) {
            Cursor cur = db.searchWords(cases[i][0], Integer.valueOf(cases[i][1]), i == 2);
            assertEquals(cases[i][0], counts[i], cur.getCount());
            cur.close();
        }
        // A partial name finds the case named "Expressions courantes".
        Cursor cases2 = db.searchStructure("Expressions");
        assertTrue(cases2.moveToFirst());
        assertEquals("Expressions courantes", cases2.getString(cases2.getColumnIndex("casename")));
        cases2.close();
    }

    @Test
    public void favoritesAndHistoryUpdateInPlaceAndKeep600AndStateLevelsCut() throws Exception {
        // Fills favorites and history with 600 rows each: words w1 to w600, dict_id 1001 to 1600
        // and updatetime 1 to 600, so the oldest row has updatetime 1.
        try (SQLiteDatabase fav = SQLiteDatabase.openDatabase(dir + "/fav.db", null, SQLiteDatabase.OPEN_READWRITE)) {
            for (String table : new String[] {"favorites", "history"}) {
                for (int i = 1; i <= 600; i++) {
                    fav.execSQL("INSERT INTO " + table + " (word, caseword, parentid, dict_id, updatetime, siteid) VALUES (?, ?, 1, ?, ?, '')",
                            new Object[] {"w" + i, "w" + i, 1000 + i, i});
                }
            }
        }
        DictionaryDatabase db = app.dictionary;
        // A page for dict_id 7 built without an activity, with word, caseWord and direction set by
        // hand.
        DefinitionPage page = new DefinitionPage(7, -1, app, null);
        page.word = "child";
        page.caseWord = "child";
        page.direction = 1;
        // Adding the same page twice must refresh its row rather than insert a second one.
        for (int n = 0; n < 2; n++) {
            db.addFavorite(page, app);
            db.addHistory(page, app);
        }
        Cursor h = db.getHistory();
        // History stays at 600 rows, with the new entry first.
        assertEquals(600, h.getCount());
        h.moveToFirst();
        assertEquals(7, h.getInt(h.getColumnIndex("dict_id")));
        h.close();
        try (SQLiteDatabase fav = SQLiteDatabase.openDatabase(dir + "/fav.db", null, SQLiteDatabase.OPEN_READONLY)) {
            for (String table : new String[] {"favorites", "history"}) {
                // In both tables there is one row for dict_id 7, the updatetime 1 row is gone and
                // the updatetime 2 row is kept, so exactly one old row was dropped.
                assertEquals(1, count(fav, "SELECT * FROM " + table + " WHERE dict_id = 7"));
                assertEquals(0, count(fav, "SELECT * FROM " + table + " WHERE updatetime = 1"));
                assertEquals(1, count(fav, "SELECT * FROM " + table + " WHERE updatetime = 2"));
            }
        }

        // Levels 1, 2 and 3 are saved, then level 2 again. Saving a level removes the levels above
        // it and replaces its own row, which leaves levels 1 and 2.
        db.saveState(1, 0, 0, "home", "");
        db.saveState(2, 3, 5, "cat", "");
        db.saveState(3, 2, 0, "History", "");
        db.saveState(2, 1, 0, "Favorites", "");
        // updateState writes article 5, "cat" and full screen into the level 2 row, while mode 1
        // from the last save stays.
        db.updateState(2, 5, "cat", true);
        try (SQLiteDatabase fav = SQLiteDatabase.openDatabase(dir + "/fav.db", null, SQLiteDatabase.OPEN_READONLY)) {
            assertEquals(2, count(fav, "SELECT * FROM state"));
            assertEquals(1, count(fav, "SELECT * FROM state WHERE level = 2 AND mode = 1 AND articleid = 5 AND articlename = 'cat' AND articlefullscreen = 1"));
            assertEquals(1, count(fav, "SELECT * FROM state WHERE level = 1 AND articleid = -1"));
        }
    }

    static int count(SQLiteDatabase db, String sql) {
        // try-with-resources closes the cursor once its row count is read.
        try (Cursor c = db.rawQuery(sql, null)) {
            return c.getCount();
        }
    }

    @Test
    public void pagerStackCutsForwardTabsAndStopsAtItsEnds() {
        MainActivity m = main();
        TabsPagerAdapter tabs = m.pagerAdapter;
        // Two layouts after home make three tabs. Tab 2 is kept aside to check its pager position
        // after it is cut.
        tabs.addLayout(1, 0, "Favorites", "", 0, 0);
        tabs.addLayout(2, 0, "History", "", 1, 0);
        NavigationState cut = tabs.tabs.get(2);
        tabs.stepForward();
        assertEquals(2, (int) tabs.currentIndex);
        assertTrue(tabs.stepBack());
        assertTrue(tabs.stepBack());
        // stepBack returns false at index 0, where nothing lies behind.
        assertFalse(tabs.stepBack());
        tabs.goHome("");
        // goHome moves to home without dropping any tab.
        assertEquals(3, tabs.tabs.size());
        tabs.updateNavButtons();
        assertEquals(View.VISIBLE, m.forwardButton.getVisibility());
        // At home with tabs ahead, forward shows and back hides.
        assertEquals(View.INVISIBLE, m.backButton.getVisibility());
        // Adding a layout from index 0 cuts every tab after the current one before appending,
        // which leaves home plus the new history tab.
        tabs.addLayout(2, 0, "History", "", 0, 0);
        assertEquals(2, tabs.tabs.size());
        assertEquals(2, (int) tabs.tabs.get(1).layoutType);
        // A removed tab reports POSITION_NONE so the ViewPager drops its page, while a kept tab
        // reports its index.
        assertEquals(PagerAdapter.POSITION_NONE, tabs.getItemPosition(cut));
        assertEquals(1, tabs.getItemPosition(tabs.tabs.get(1)));
        // The pager moves to the newly added tab.
        assertEquals(1, m.pager.getCurrentItem());
    }

    @Test
    public void buildHtmlStylesCustomTagsMarksNumbersAndAddsHeadingOnce() {
        MainActivity m = main();
        DefinitionPage page = new DefinitionPage(0, -1, app, m);
        page.caseWord = "mot";
        // Direction 2 gives the heading its (FR) label.
        page.direction = 2;
        // Covers each custom tag, the numbering styles and a colour placeholder inside an inline
        // style.
        page.description = "<sp>n</sp><cat>c</cat><m>a</m> <m>b</m><ex>e &amp; f</ex><tr>t</tr><syn>s</syn><addon>x</addon>"
                + "<p>1. one</p><p>1.2. two</p><p>3) three</p><p>a) four</p>{abc}<i style=\"color:#tavtrn\">i</i>";
        page.buildHtml();
        // getColor is "#" followed by the colour's hex digits after the first two, which drops the
        // alpha byte of an opaque colour.
        String accent = page.getColor(m.themeManager.accentColor);
        assertEquals(accent, "#" + Integer.toHexString(m.getResources().getColor(m.themeManager.accentColor)).substring(2));
        // The body style uses the primary text colour at 12pt.
        assertTrue(page.html.contains("color:" + page.getColor(m.themeManager.primaryTextColor) + "; font-size: 12pt;"));
        // sp, cat, ex, tr, syn and addon become classed divs, each m becomes a span, and
        // neighbouring spans are joined with ", ". The &amp; entity is unescaped. Numbering "1."
        // and "1.2." gets b1, "3)" gets b2, and "a)" gets b3 with its space moved outside. A
        // braced term gets b1, and the style placeholder becomes the accent colour.
        assertTrue(page.html, page.html.contains("<h3>mot&nbsp;<span style=\"color:" + page.getColor(m.themeManager.secondaryTextColor)
                + "; font-size: 8pt;\">(FR)</span></h3><div class=\"sppart\">n</div><div class=\"b2\">c</div><span>a</span>, <span>b</span>"
                + "<div class=\"b4\">e & f</div><div class=\"tr\">t</div><div class=\"synonims\">s</div><div class=\"addon\">x</div>"
                + "<p><b1>1. </b1>one</p><p><b1>1.2. </b1>two</p><p><b2>3) </b2>three</p><p><b3>a)</b3> four</p><b1>{abc}</b1>"
                + "<i style=\"color:" + accent + "\">i</i>"));
        // A description that brings its own h2 gets no generated h3, and its text goes straight
        // before the end of the body.
        page.description = "<h2>Own</h2>text";
        page.buildHtml();
        assertFalse(page.html.contains("<h3>"));
        assertTrue(page.html.contains("><h2>Own</h2>text</body></html>"));
    }

    @Test
    public void badgesPadSingleDigitsAndShowPlusesFrom100() {
        MainActivity m = main();
        // A single digit is padded with spaces, two digits show as they are, 100 shows as "++",
        // and 0 hides the badge.
        Integer[] counts = {5, 42, 100, 0};
        String[] texts = {" 5 ", "42", "++", null};
        for (int i = 0; i < counts.length; i++) {
            m.userState.myRepliesCount = counts[i];
            m.updateBadges();
            assertEquals(texts[i] == null ? View.GONE : View.VISIBLE, m.myRepliesBadge.getVisibility());
            if (texts[i] != null) assertEquals(texts[i], m.myRepliesBadge.getText().toString());
        }
    }
}
