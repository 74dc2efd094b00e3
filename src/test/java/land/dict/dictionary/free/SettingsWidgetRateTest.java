/*
 * Covers SettingsActivity, the home-screen Widget and the rate prompt that MainActivity shows on
 * resume, all under Robolectric against the shared application and its preferences. The settings
 * tests click the 25 theme swatches, the font seek bar and the check boxes. They then read back
 * both the saved preferences and what a resumed MainActivity draws. The widget tests create
 * instances through ShadowAppWidgetManager, and the word each one shows follows the
 * widgetDirectionInt preference. The rate tests seed launch_count and date_firstlaunch, cycle
 * pause and resume, and use resumeForDialog and press to catch and answer the dialog.
 */
package land.dict.dictionary.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 8, 9 and 13: the settings screen, the home-screen widget and the rate prompt. */
@RunWith(RobolectricTestRunner.class)
public class SettingsWidgetRateTest {
    /**
     * Theme names are in swatch order: swatch n saves themeid n+1 and colours the screen with
     * <name>_primary. For example, index 7, white, is themeid 8.
     */
    static final String THEMES = "black darkblue oldgreen grey oldorange oldpink darkpurple white amber blue bluegrey"
            + " brown cyan deeporange deeppurple green indigo lightblue lightgreen lime pink purple red teal yellow";

    /**
     * Robolectric gives each test a fresh application, so preferences written in one test do not
     * reach the next.
     */
    MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    /**
     * Runs only the tasks already due on the main looper, without advancing its clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SettingsActivity openSettings() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /**
     * Looks a colour up by resource name, so the expected colour can be built from a THEMES entry.
     */
    private int color(Context c, String name) {
        return c.getResources().getColor(c.getResources().getIdentifier(name, "color", c.getPackageName()));
    }

    /**
     * Walks the view tree depth-first and keeps views whose class is exactly Button. CheckBox and
     * RadioButton subclass Button and fail the exact-class test, which leaves only the theme
     * swatches.
     */
    private static void collectSwatches(View v, List<Button> out) {
        if (v.getClass() == Button.class) out.add((Button) v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectSwatches(((ViewGroup) v).getChildAt(i), out);
    }

    /**
     * Changes every setting by the real route (side menu row, then the started intent, then
     * SettingsActivity) while MainActivity is paused. It then resumes MainActivity and checks the
     * search box, the open article's HTML and the article pane.
     */
    @Test
    public void settingsAreSavedAndMainScreenTakesThemOn() throws Exception {
        TestSupport.installSample(app);
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mc.get();
        ListLayout list = main.pagerAdapter.tabs.get(0).listLayout;
        // Searching for "ca" and opening the first result puts an article in tab 1, so its HTML
        // can be checked after the settings change.
        list.header.searchEdit.setText("ca");
        TestSupport.waitFor(() -> list.listView.getCount() > 0);
        list.listView.performItemClick(null, 0, 0);
        ArticleLayout article = main.pagerAdapter.tabs.get(1).articleLayout;

        main.sideMenuList.performItemClick(null, main.sideMenu.settingsRow, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // MainActivity is paused while settings are open, as it is when another activity starts.
        // Its later resume is what applies the new settings.
        mc.pause();
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        List<Button> swatches = new ArrayList<>();
        collectSwatches(s.contentLayout, swatches);
        String[] names = THEMES.split(" ");
        assertEquals(25, swatches.size());
        // Each click must save the theme at once and recolour the background of motherLayout.
        for (int n = 0; n < 25; n++) {
            swatches.get(n).performClick();
            assertEquals(String.valueOf(n + 1), app.preferences.getString("themeid", ""));
            assertEquals(color(s, names[n] + "_primary"), ((ColorDrawable) s.motherLayout.getBackground()).getColor());
        }
        s.pinkThemeButton.performClick();
        // The seek bar maps progress 0 to 100 onto 10 to 40 points, so 50 gives 10 + 50 × 30 / 100
        // = 25.
        s.fontSizeSeekBar.setProgress(50);
        assertEquals("Sample text - 25", s.fontSizeSampleTextView.getText().toString());
        s.embFontCheckBox.performClick();
        s.articleNearListCheckBox.performClick();
        s.widgetRadioButton2.performClick();
        assertTrue(app.preferences.getBoolean("useEmbeddedFont", false));
        // One click leaves showArticleNearList as the opposite of R.bool.isTablet, so the expected
        // value depends on the configuration the test runs with.
        assertEquals(!main.getResources().getBoolean(R.bool.isTablet), app.preferences.getBoolean("showArticleNearList", false));
        assertEquals(2, app.preferences.getInt("widgetDirectionInt", 0));
        s.backButton.performClick();
        assertTrue(s.isFinishing());

        mc.resume();
        idle();
        assertEquals(25f, list.header.searchEdit.getTextSize(), 0.01);
        // Masking with 0xffffff drops the alpha byte, and %06x writes six lowercase hex digits, so
        // 0xff123456 becomes #123456.
        String pinkText = String.format("#%06x", color(main, "pink_primary_text") & 0xffffff);
        assertTrue(article.article.html.contains("color:" + pinkText + "; font-size: 19pt"));
        assertTrue(article.article.html.contains("font-family: 'Unifont'"));

        // The article pane follows the setting once the pager is rebuilt (after a long pause).
        mc.pause();
        // A pausedAtMillis of 0 makes the pause look long, so resume rebuilds the pager. After the
        // rebuild there is one tab, and the article opens in it beside the list.
        main.pausedAtMillis = 0L;
        mc.resume();
        ListLayout home = main.pagerAdapter.tabs.get(0).listLayout;
        TestSupport.waitFor(() -> home.listView.getCount() > 0);
        home.listView.performItemClick(null, 0, 0);
        assertEquals(1, main.pagerAdapter.tabs.size());
        assertEquals(View.VISIBLE, main.pagerAdapter.tabs.get(0).articleLayout.getVisibility());
    }

    /**
     * Theme 8, white, takes black icons. An unknown themeid such as 99 falls back to dark blue,
     * with white icons and dark blue's colour and shadow.
     */
    @Test
    public void whiteThemeHasBlackIconsAndUnknownThemeKeepsDarkBlue() {
        app.preferences.edit().putString("themeid", "8").commit();
        SettingsActivity s = openSettings();
        assertFalse(s.themeApplier.whiteIcons);
        assertEquals(R.drawable.ic_chevron_left_black_36dp, shadowOf(s.backButton.getDrawable()).getCreatedFromResId());

        app.preferences.edit().putString("themeid", "99").commit();
        // apply reads themeid again and resets the back button drawable without rebuilding the
        // activity.
        s.themeApplier.apply(s);
        assertTrue(s.themeApplier.whiteIcons);
        assertEquals(R.color.darkblue_primary, s.themeApplier.primaryColor);
        assertEquals(R.drawable.shadow_darkblue, s.themeApplier.shadowDrawable);
        assertEquals(R.drawable.ic_chevron_left_white_36dp, shadowOf(s.backButton.getDrawable()).getCreatedFromResId());
    }

    /**
     * A stored size of 40 puts the bar at 100. The ends save 10.0 and 40.0 as float strings, and
     * the sample text follows them.
     */
    @Test
    public void seekBarEndsAreTenAndFortyPoints() {
        app.preferences.edit().putString("fontsize", "40").commit();
        SettingsActivity s = openSettings();
        assertEquals(100, s.fontSizeSeekBar.getProgress());
        s.fontSizeSeekBar.setProgress(0);
        assertEquals("10.0", app.preferences.getString("fontsize", ""));
        assertEquals("Sample text - 10", s.fontSizeSampleTextView.getText().toString());
        s.fontSizeSeekBar.setProgress(100);
        assertEquals("40.0", app.preferences.getString("fontsize", ""));
        assertEquals(40f, s.fontSizeSampleTextView.getTextSize(), 0.01);
    }

    private static String title(ShadowAppWidgetManager m, int id) {
        return ((TextView) m.getViewFor(id).findViewById(R.id.widget_titleTextView)).getText().toString();
    }

    /**
     * For direction 2, both widgets show été, the word with the longest article. Tapping a title
     * starts MainActivity with an intent that opens that word as an article page, type 3.
     */
    @Test
    public void widgetShowsLongestArticleRedrawsOnNextAndOpensTheWord() throws Exception {
        TestSupport.installSample(app);
        app.preferences.edit().putInt("widgetDirectionInt", 2).commit();
        ShadowAppWidgetManager m = shadowOf(AppWidgetManager.getInstance(app));
        int[] ids = m.createWidgets(Widget.class, R.layout.layout_widget, 2);
        for (int id : ids) assertEquals("été", title(m, id));

        m.getViewFor(ids[0]).findViewById(R.id.widget_titleTextView).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        NavigationState shown = main.pagerAdapter.tabs.get(main.pager.getCurrentItem());
        assertEquals(3, (int) shown.layoutType);
        assertEquals("été", shown.articleLayout.article.caseWord);

        // "Next" redraws every instance, here for the other direction (its longest: book or house).
        app.preferences.edit().putInt("widgetDirectionInt", 1).commit();
        m.getViewFor(ids[0]).findViewById(R.id.widget_nextButton).performClick();
        idle();
        // The title is passed as the assertion message, so a failure shows the word that did
        // appear.
        for (int id : ids) assertTrue(title(m, id), title(m, id).matches("book|house"));

        // Each instance's tap carries its own word, not the last-updated widget's.
        app.preferences.edit().putInt("widgetDirectionInt", 2).commit();
        // This widget is created after the others were redrawn for direction 1, so it and ids[0]
        // show different words; each tap's itemname must match its own title.
        int other = m.createWidget(Widget.class, R.layout.layout_widget);
        for (int id : new int[] {ids[0], other}) {
            m.getViewFor(id).findViewById(R.id.widget_articleTextView).performClick();
            assertEquals(title(m, id), shadowOf(app).getNextStartedActivity().getStringExtra("itemname"));
        }
    }

    /**
     * With no dbpath saved, a widget shows Error and the database error text. After the sample is
     * installed, a long caseword is cut in the title.
     */
    @Test
    public void widgetFallsBackWithoutDictionaryAndCutsLongTitles() throws Exception {
        ShadowAppWidgetManager m = shadowOf(AppWidgetManager.getInstance(app));
        int none = m.createWidget(Widget.class, R.layout.layout_widget);
        assertEquals("Error", title(m, none));
        assertTrue(((TextView) m.getViewFor(none).findViewById(R.id.widget_articleTextView)).getText().toString()
                .startsWith("Error while opening database."));

        File dir = TestSupport.installSample(app);
        // This is 50 characters, more than the 40 the title keeps.
        String name = "abcdefghij".repeat(5);
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(dir, "dict.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
            // Row 20 is in every random batch of direction 1.
            db.execSQL("UPDATE dictionary SET caseword = ?, descrblob = ? WHERE _id = 20",
                    new Object[] {name, "x".repeat(500).getBytes("UTF-8")});
        }
        app.preferences.edit().putInt("widgetDirectionInt", 1).commit();
        // The 500-byte body gives row 20 the longest article in its batch, so the new widget shows
        // its caseword cut to 40 characters followed by "...".
        assertEquals(name.substring(0, 40) + "...", title(m, m.createWidget(Widget.class, R.layout.layout_widget)));
    }

    /**
     * Pauses and resumes so the prompt logic runs again. It returns the newest dialog if the count
     * of shown dialogs grew, or null if it did not, so a dialog from an earlier resume is never
     * returned.
     */
    private Dialog resumeForDialog(ActivityController<MainActivity> mc) {
        int before = ShadowDialog.getShownDialogs().size();
        mc.pause().resume();
        idle();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        return shown.size() > before ? shown.get(shown.size() - 1) : null;
    }

    /**
     * Clicks each direct child Button of the content view's first child whose text equals the
     * given string resource, then requires the dialog to be gone. If no text matches, nothing is
     * clicked and the assertion fails.
     */
    private static void press(Dialog d, int text) {
        ViewGroup buttons = (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < buttons.getChildCount(); i++)
            if (buttons.getChildAt(i) instanceof Button
                    && ((Button) buttons.getChildAt(i)).getText().toString().equals(d.getContext().getString(text)))
                buttons.getChildAt(i).performClick();
        assertFalse(d.isShowing());
    }

    /**
     * "Later" sets the count to 0. "No thanks" stops the prompt while the count reads 30. "Rate"
     * starts an ACTION_VIEW intent for the store page, sets dontshowagain and stops the prompt.
     */
    @Test
    public void ratePromptLaterNoThanksAndRate() throws Exception {
        TestSupport.installSample(app);
        // Four days in milliseconds is 4 × 24 × 3600 × 1000 = 345,600,000, which is past the
        // three-day wait.
        long fourDaysAgo = System.currentTimeMillis() - 4L * 24 * 3600 * 1000;
        app.preferences.edit().putLong("launch_count", 28).putLong("date_firstlaunch", fourDaysAgo).commit();
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
        // Building the activity counts one launch, so 28 becomes 29.
        assertEquals(29, app.preferences.getLong("launch_count", 0));

        press(resumeForDialog(mc), R.string.remindmelater);
        assertEquals(0, app.preferences.getLong("launch_count", -1));

        app.preferences.edit().putLong("launch_count", 29).commit();
        press(resumeForDialog(mc), R.string.nothanks);
        assertEquals(null, resumeForDialog(mc));
        assertEquals(30, app.preferences.getLong("launch_count", 0));

        // dontshowagain is cleared by hand so the prompt can appear again for the rate button.
        app.preferences.edit().putBoolean("dontshowagain", false).commit();
        press(resumeForDialog(mc), R.string.ratethisapp);
        Intent store = shadowOf(mc.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=land.dict.dictionary.free", store.getDataString());
        assertTrue(app.preferences.getBoolean("dontshowagain", false));
        assertEquals(null, resumeForDialog(mc));
    }

    /**
     * With no date_firstlaunch saved, the first launch stamps the current time, so 41 launches
     * show no dialog yet. With the date moved back but no network, resume still shows nothing, and
     * the count stays at 41.
     */
    @Test
    public void ratePromptCountsOnlyOnlineAndWaitsThreeDays() throws Exception {
        TestSupport.installSample(app);
        app.preferences.edit().putLong("launch_count", 40).commit();
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
        // First launch recorded now: 41 launches, but not yet 3 days.
        assertEquals(41, app.preferences.getLong("launch_count", 0));
        assertTrue(app.preferences.getLong("date_firstlaunch", 0) > 0);
        assertEquals(0, ShadowDialog.getShownDialogs().size());

        app.preferences.edit().putLong("date_firstlaunch", System.currentTimeMillis() - 4L * 24 * 3600 * 1000).commit();
        // A null active network is how the test takes the device offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(null, resumeForDialog(mc));
        assertEquals(41, app.preferences.getLong("launch_count", 0));
    }
}
