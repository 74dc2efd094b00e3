/*
 * Runs MainActivity under Robolectric with app.isReference switched on and the sample dictionary
 * from TestSupport installed, and checks the reference-mode screen. It covers case rows listed
 * ahead of words, search, the path menu drawer and the lock mode of the end drawer. Most tests go
 * through start; the one that must edit the database first repeats its steps by hand. Each test
 * then clicks rows and buttons and calls idle so that work posted to the main looper lands before
 * the assertions. page reads the tab the pager adapter is showing, and lock reads the END drawer's
 * lock mode, which is compared with OPEN and SHUT.
 */
package land.dict.dictionary.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 15: the reference build (app.isReference set before the screen is built). */
@RunWith(RobolectricTestRunner.class)
public class ReferenceBuildTest {

    /**
     * These are the two DrawerLayout lock modes the tests expect from lock().
     */
    private static final int OPEN = DrawerLayout.LOCK_MODE_UNLOCKED, SHUT = DrawerLayout.LOCK_MODE_LOCKED_CLOSED;
    private MyApplication app;

    /**
     * Order matters here: the sample, the preference and isReference must all be in place before
     * setup(), which creates, starts and resumes the activity. commit() writes synchronously, so
     * the preference is saved before the screen reads it.
     */
    private MainActivity start(boolean articleNearList) throws Exception {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        TestSupport.installSample(app);
        app.preferences.edit().putBoolean("showArticleNearList", articleNearList).commit();
        app.isReference = true;
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Advances the main looper clock by two seconds, which runs delayed posts as well as the ones
     * already due.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Returns the NavigationState at currentIndex, which is the page the user is on after the last
     * navigation.
     */
    private static NavigationState page(MainActivity main) {
        return main.pagerAdapter.tabs.get(main.pagerAdapter.currentIndex);
    }

    /**
     * The title must be present in titles, because its index there is the row position that gets
     * clicked.
     */
    private static void tap(ListLayout list, String title) {
        list.listView.performItemClick(null, list.titles.indexOf(title), 0);
        idle();
    }

    private static int lock(MainActivity main) {
        return main.rightDrawer.getDrawerLockMode(Gravity.END);
    }

    /**
     * Home lists the two directions. Opening one gives a case page (layoutType 0) whose first row
     * is a case and whose second is the word apple. Opening apple shows a zoomable article whose
     * path menu runs from the root down to the word.
     */
    @Test
    public void casesBeforeWordsStructureSearchAndPathMenu() throws Exception {
        MainActivity main = start(false);
        ListLayout home = main.pagerAdapter.tabs.get(0).listLayout;
        assertEquals(Arrays.asList("English – French", "Français – anglais"), home.titles);
        assertEquals(Arrays.asList(100000002, 100000003), home.ids);
        // getCompoundDrawables returns left, top, right and bottom, so index 2 is the drawable on
        // the right of the first home row.
        TextView row = (TextView) home.adapter.getView(0, null, home.listView).findViewById(R.id.row_rowlabel);
        assertNotNull(row.getCompoundDrawables()[2]);

        tap(home, "English – French");
        ListLayout caseList = page(main).listLayout;
        assertEquals(Integer.valueOf(0), page(main).layoutType);
        assertEquals("Everyday phrases", caseList.titles.get(0));
        assertEquals(Integer.valueOf(100000004), caseList.ids.get(0));
        assertEquals("apple", caseList.titles.get(1));

        tap(caseList, "apple");
        ArticleLayout article = page(main).articleLayout;
        assertTrue(article.webView.getSettings().getBuiltInZoomControls());
        assertTrue(article.article.html.contains("<h3>apple</h3>"));
        article.header.pathMenuButton.performClick();
        idle();
        assertEquals(Arrays.asList("EN-FR", "English – French", "apple"), main.pathMenu.titles);

        main.homeButton.performClick();
        idle();
        // home has no path: the drawer is emptied and told so, and drawing and tapping it is safe
        home.header.pathMenuButton.performClick();
        idle();
        assertTrue(main.pathMenu.titles.isEmpty());
        assertEquals(0, main.pathMenuList.getChildCount());
        // A down and then an up touch at (10, 10) on the empty path list must go through without
        // throwing.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            main.pathMenuList.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
        idle();
        // Searching for "e" on home puts directions and cases first and words after them. The ids
        // show a case, Expressions courantes, as 100000005, followed by the word child as 7.
        home.header.searchEdit.setText("e");
        assertEquals(Arrays.asList("English – French", "Everyday phrases", "Expressions courantes", "child", "eat"),
                home.titles.subList(0, 5));
        assertEquals(Arrays.asList(100000005, 7), home.ids.subList(2, 4));
    }

    /**
     * The structure table is emptied before the activity is built, so start cannot be used; home
     * must still build, with no rows.
     */
    @Test
    public void dictionaryWithoutStructureShowsAnEmptyHome() throws Exception {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        File dir = TestSupport.installSample(app);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(dir, "dict.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("DELETE FROM structure");
        db.close();
        app.isReference = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.pagerAdapter.tabs.get(0).listLayout.titles.isEmpty());
    }

    /**
     * Checks the lock rules one page type at a time, with the article shown beside the list at
     * first and then on its own page.
     */
    @Test
    public void drawerLockFollowsPageTypeArticleAndSetting() throws Exception {
        MainActivity main = start(true);
        ListLayout home = main.pagerAdapter.tabs.get(0).listLayout;
        // home page with no article
        assertEquals(SHUT, lock(main));
        home.header.searchEdit.setText("thank");
        tap(home, "thank you");
        assertEquals(OPEN, lock(main));
        ArticleLayout article = main.pagerAdapter.tabs.get(0).articleLayout;
        // The word is added to favorites before its article closes, so that the favorites page has
        // a "thank you" row to tap later.
        article.header.addToFavButton.performClick();
        article.header.closeArticleButton.performClick();
        idle();
        assertEquals(SHUT, lock(main));

        // favorites (type 1) beside the list: unlocked only once an article is open
        main.favButton.performClick();
        idle();
        assertEquals(SHUT, lock(main));
        tap(page(main).listLayout, "thank you");
        assertEquals(OPEN, lock(main));

        // without the article beside the list: type 3 unlocked, type 1 locked
        app.preferences.edit().putBoolean("showArticleNearList", false).commit();
        // loadSettings is called so that the activity takes in the preference changed just above.
        main.settings.loadSettings();
        tap(page(main).listLayout, "thank you");
        assertEquals(Integer.valueOf(3), page(main).layoutType);
        assertEquals(OPEN, lock(main));
        main.backButton.performClick();
        idle();
        assertEquals(Integer.valueOf(1), page(main).layoutType);
        assertEquals(SHUT, lock(main));

        // a case page (type 0) is always unlocked; outside the reference build always locked
        main.pagerAdapter.addLayout(0, 100000002, "English – French", "", main.pagerAdapter.currentIndex, 0);
        idle();
        assertEquals(OPEN, lock(main));
        // Clearing the flag and calling updateDrawerLock directly shows the lock follows
        // isReference even on a case page.
        app.isReference = false;
        main.pathMenu.updateDrawerLock();
        assertEquals(SHUT, lock(main));
    }

    /**
     * rebuild reads the current page. On home it yields nothing. On a case page it lists the rows
     * from the root down, with ids, a selected flag that is true only for the last row, and folder
     * flags that are false for the word.
     */
    @Test
    public void rebuildWalksFromCurrentPageToRootAndRowsOpen() throws Exception {
        MainActivity main = start(false);
        PathMenuController path = main.pathMenu;
        path.rebuild();
        assertTrue(path.titles.isEmpty());

        main.pagerAdapter.addLayout(0, 100000004, "Everyday phrases", "", 0, 0);
        idle();
        path.rebuild();
        assertEquals(Arrays.asList("EN-FR", "English – French", "Everyday phrases"), path.titles);
        assertEquals(Arrays.asList(1, 2, 4), path.ids);
        assertEquals(Arrays.asList(false, false, true), path.selected);

        tap(page(main).listLayout, "thank you");
        path.rebuild();
        assertEquals(Arrays.asList("EN-FR", "English – French", "Everyday phrases", "thank you"), path.titles);
        assertEquals(Arrays.asList(true, true, true, false), path.folders);

        // the current row only closes the drawer; a case row opens its page; the root goes home
        int tabs = main.pagerAdapter.tabs.size();
        // Row 3 is the current word and only closes the drawer, so the tab count must not change.
        // Row 1 opens the direction as a case page at index 3, and row 0 returns to tab 0.
        main.pathMenuList.performItemClick(null, 3, 0);
        assertEquals(tabs, main.pagerAdapter.tabs.size());
        main.pathMenuList.performItemClick(null, 1, 0);
        idle();
        assertEquals(Integer.valueOf(0), page(main).layoutType);
        assertEquals(Integer.valueOf(100000002), page(main).listLayout.reference.wordId);
        assertEquals(Integer.valueOf(3), main.pagerAdapter.currentIndex);
        main.pathMenuList.performItemClick(null, 0, 0);
        idle();
        assertEquals(Integer.valueOf(0), main.pagerAdapter.currentIndex);

        // a structure row whose parent is 0 (the root itself) ends the path at once
        main.pagerAdapter.addLayout(0, 100000001, "Dictionary", "", 0, 0);
        idle();
        path.rebuild();
        assertEquals(Arrays.asList("Dictionary"), path.titles);
    }
}
