/*
 * Robolectric tests of the account features. They cover the sign-up/log-in screen and its web
 * pages, the origin check and actions applied to JavaScript alerts, QueryParams splitting, account
 * pages opened as tabs in MainActivity, logout in the side menu, and the hidden state when the
 * account helper is off. The Session subclass records each saveUser call instead of storing it.
 * helper() must run before an activity is built, because it installs that session as the
 * application's data manager.
 */
package land.dict.dictionary.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 16: the account screens, run with the account helper switched on as a test may. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /** UserSession noting what the pages hand to saveUser, logged in while premium is set. */
    static class Session extends UserSession {
        /**
         * Each saveUser call appends "name,email,hash,status", so a test can check exact order and
         * count; an empty list means no alert message was acted on.
         */
        final List<String> saved = new ArrayList<>();
        /**
         * Backs isPremium(). reset() clears it, so anything that calls reset makes isPremium
         * report false afterwards.
         */
        boolean premium;
        Session(MyApplication app) { super(app); }
        @Override public Boolean isPremium() { return premium; }
        @Override public void reset() { premium = false; }
        @Override public void saveUser(String name, String email, String hash, Integer status) {
            saved.add(name + "," + email + "," + hash + "," + status);
        }
    }

    /**
     * Robolectric gives each test a fresh application, so helperEnabled and dataManager start from
     * their defaults in every test.
     */
    private MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    /**
     * Switches the helper on and swaps in the recording session, so activities built after this
     * call see both.
     */
    private Session helper() {
        app.helperEnabled = true;
        Session session = new Session(app);
        app.dataManager = session;
        return session;
    }

    /**
     * Raises a JavaScript alert on the view's WebChromeClient as if it came from origin and
     * returns onJsAlert's result. The JsResult callback ignores the outcome.
     */
    private static boolean alert(WebView view, String origin, String message) {
        return shadowOf(view).getWebChromeClient().onJsAlert(view, origin, message, new JsResult(r -> { }));
    }

    /**
     * Pops the next started intent from the activity's shadow, so a second call sees the following
     * start. Returns its short class name, or null when nothing was started.
     */
    private static String started(android.app.Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getShortClassName();
    }

    /**
     * Tab 0 is sign-up and tab 1 is log-in, and both pages run JavaScript and load their
     * configured URLs. Back with page history goes back inside the web view instead of closing the
     * screen.
     */
    @Test
    public void authScreenLoadsItsPagesAndReadsTheLoginAlert() {
        Session session = helper();
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        TabLayout tabs = auth.findViewById(R.id.auth_tab);
        assertEquals("Sign up", tabs.getTabAt(0).getText().toString());
        assertEquals("Log in", tabs.getTabAt(1).getText().toString());
        WebView login = auth.loginFragment.webView;
        assertTrue(login.getSettings().getJavaScriptEnabled());
        assertTrue(auth.signupFragment.webView.getSettings().getJavaScriptEnabled());
        assertEquals(auth.getString(R.string.urlsignup), shadowOf(auth.signupFragment.webView).getLastLoadedUrl());
        assertEquals(auth.getString(R.string.urllogin), shadowOf(login).getLastLoadedUrl());

        tabs.getTabAt(1).select();
        assertEquals(1, ((ViewPager) auth.findViewById(R.id.auth_pager)).getCurrentItem());
        // With history reported, onBackPressed calls goBack exactly once and the activity stays
        // open.
        shadowOf(login).setCanGoBack(true);
        auth.onBackPressed();
        assertEquals(1, shadowOf(login).getGoBackInvocations());
        assertFalse(auth.isFinishing());

        // An alert from another host is still consumed (true is returned), but saveUser is not
        // called.
        assertTrue(alert(login, "https://other.example/account/login", "action=loggedin&username=eve"));
        assertTrue(session.saved.isEmpty());
        // The status text "1" reaches saveUser as the Integer 1. The screen then finishes and
        // starts MainActivity.
        alert(login, auth.getString(R.string.urllogin), "action=loggedin&username=bob&email=bob@mail.example&hash=h1&status=1");
        assertEquals(Arrays.asList("bob,bob@mail.example,h1,1"), session.saved);
        assertTrue(auth.isFinishing());
        assertEquals(".MainActivity", started(auth));
    }

    @Test
    public void signupPageOriginCheckAndActions() {
        Session session = helper();
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        WebView signup = auth.signupFragment.webView;
        String message = "action=signedup&username=ann&email=ann@mail.example&hash=h2&status=0&message=Check your mail";
        // Each of these origins is rejected: another host, http instead of https, an explicit :443
        // (treated as a different port even though it is https's default), and a null origin. Each
        // is consumed without saving anything or showing a dialog.
        for (String other : new String[] {"https://other.example/account/signup?mobile=1",
                "http://www.dictionary-data.example/account/signup?mobile=1",
                "https://www.dictionary-data.example:443/account/signup?mobile=1", null}) {
            assertTrue(alert(signup, other, message));
        }
        assertTrue(session.saved.isEmpty());
        assertNull(ShadowDialog.getLatestDialog());

        // same scheme and host (any case) and port: read, whatever the path; unknown actions do nothing
        alert(signup, "HTTPS://WWW.Dictionary-Data.example/elsewhere", "action=unknown&username=x");
        assertTrue(session.saved.isEmpty());
        // A signedup message saves the user and shows a dialog. Its first child holds the message
        // parameter, and the activity finishes only after the second child is clicked.
        alert(signup, "https://www.dictionary-data.example/elsewhere", message);
        assertEquals(Arrays.asList("ann,ann@mail.example,h2,0"), session.saved);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup box = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Check your mail", ((TextView) box.getChildAt(0)).getText().toString());
        assertFalse(auth.isFinishing());
        box.getChildAt(1).performClick();
        assertTrue(auth.isFinishing());

        // Three ways to offline use, each checked on a fresh screen: the workoffline action, the
        // offline button, and back with no page history.
        AuthActivity offline = Robolectric.buildActivity(AuthActivity.class).setup().get();
        alert(offline.signupFragment.webView, offline.getString(R.string.urlsignup), "action=workoffline");
        assertTrue(offline.isFinishing());
        offline = Robolectric.buildActivity(AuthActivity.class).setup().get();
        offline.offlineButton.performClick();
        assertTrue(offline.isFinishing());
        offline = Robolectric.buildActivity(AuthActivity.class).setup().get();
        offline.onBackPressed(); // no page history left
        assertTrue(offline.isFinishing());
    }

    /**
     * Pairs are split on "&" and then on "=", keeping only the text up to a second "=" ("a=b=c"
     * gives a and b). A bare name gets "", and "&&" adds an empty name and value. Values are not
     * URL-decoded. For repeated names, username ends as "y", while status=1 then status=7 leaves
     * 1. A lone status=3 gives -1, and an absent action reads as "".
     */
    @Test
    public void queryParamsSplittingRules() {
        QueryParams q = new QueryParams();
        q.parseQuery("a=b=c&flag&&username=x&username=y&status=1&status=7&hash=%41+b&message=m=n");
        assertEquals(Arrays.asList("a", "flag", "", "username", "username", "status", "status", "hash", "message"), q.names);
        assertEquals(Arrays.asList("b", "", "", "x", "y", "1", "7", "%41+b", "m"), q.values);
        assertEquals(Arrays.asList("m", "y", 1, "%41+b", ""), Arrays.asList(q.message, q.username, q.status, q.hash, q.action));

        q = new QueryParams();
        q.parseQuery("status=3");
        assertEquals(Integer.valueOf(-1), q.status);
    }

    /**
     * Account pages get mobile, loc, projectid, username, hash, istablet and isfree appended.
     * Links on them open as new tabs that add the account parameters after the link's own query.
     */
    @Test
    public void webPageLoadsWithAccountParametersAndOpensLinksAsTabs() throws Exception {
        Session session = helper();
        session.userName = "bob";
        session.hash = "h1";
        TestSupport.installSample(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // online, requireLogin opens the login screen; offline it lets the comments page open
        main.pagerAdapter.tabs.get(0).listLayout.signupButton.performClick();
        assertEquals(".AuthActivity", started(main));
        // With no active network the device counts as offline, so the comments button opens its
        // page in tab 1 instead of requiring login.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main.projectCommentsButton.performClick();
        NavigationState page = main.pagerAdapter.tabs.get(1);
        WebView web = page.webLayout.webView;
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertEquals("https://www.dictionary-data.example/account/comments?mobile=1&loc=en_US&projectid=enfr"
                + "&username=bob&hash=h1&istablet=0&isfree=1", shadowOf(web).getLastLoadedUrl());

        // Returning true means the web view does not follow the link itself; a new tab at index 2
        // loads it and becomes current.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "https://www.dictionary-data.example/account/comment?id=5&mobile=1"));
        NavigationState link = main.pagerAdapter.tabs.get(2);
        assertEquals(Integer.valueOf(2), main.pagerAdapter.currentIndex);
        String linkUrl = "https://www.dictionary-data.example/account/comment?id=5&mobile=1&loc=en_US"
                + "&username=bob&hash=h1&istablet=0&isfree=1";
        assertEquals(linkUrl, shadowOf(link.webLayout.webView).getLastLoadedUrl());
        // Reload loads the same full URL again, without appending the parameters a second time.
        link.webLayout.header.reloadButton.performClick();
        assertEquals(linkUrl, shadowOf(link.webLayout.webView).getLastLoadedUrl());

        // From a foreign host, neither loggedin nor login has any effect: nothing is saved and
        // nothing is started. The same messages from the data server's host save the user and open
        // AuthActivity.
        alert(link.webLayout.webView, "https://any.example/", "action=loggedin&username=eve&email=e&hash=h4&status=1");
        alert(link.webLayout.webView, "https://any.example/", "action=login");
        assertTrue(session.saved.isEmpty());
        assertNull(started(main));
        alert(link.webLayout.webView, "https://www.dictionary-data.example/account/x", "action=loggedin&username=bob&email=e&hash=h3&status=1");
        assertEquals(Arrays.asList("bob,e,h3,1"), session.saved);
        alert(link.webLayout.webView, "https://www.dictionary-data.example/account/x", "action=login");
        assertEquals(".AuthActivity", started(main));

        // a link to another site opens without the account's name and hash
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://other.example/page?x=1");
        assertEquals("https://other.example/page?x=1&istablet=0&isfree=1",
                shadowOf(main.pagerAdapter.tabs.get(3).webLayout.webView).getLastLoadedUrl());
    }

    /**
     * With premium set, the menu includes logout. Clicking that row rebuilds the menu without it,
     * and the login row becomes row 0.
     */
    @Test
    public void logoutRebuildsTheSideMenu() throws Exception {
        Session session = helper();
        session.premium = true;
        TestSupport.installSample(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SideMenu menu = main.sideMenu;
        assertTrue(menu.menuItems.contains(main.getString(R.string.logout)));
        menu.listView.performItemClick(null, menu.logoutRow, 0);
        assertFalse(menu.menuItems.contains(main.getString(R.string.logout)));
        assertEquals(Integer.valueOf(0), menu.loginRow);
    }

    /**
     * helper() is not called here, so every account view stays GONE and the menu has no login or
     * comments entry. requireLogin(true) returns false without starting anything, and the right
     * drawer stays locked closed.
     */
    @Test
    public void withoutHelperAccountPartsStayHiddenAndRequireLoginOpensNothing() throws Exception {
        TestSupport.installSample(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListLayout list = main.pagerAdapter.tabs.get(0).listLayout;
        for (View v : new View[] {main.loginButton, main.projectCommentsLayout, main.userLayout, main.voteForChangesLayout,
                main.addArticleButton, main.myArticlesButton, main.myImagesButton, main.myCommentsButton,
                main.myRepliesLayout, list.activateAccountLayout, list.additionalButtonsLayout}) {
            assertEquals(View.GONE, v.getVisibility());
        }
        assertFalse(main.sideMenu.menuItems.contains(main.getString(R.string.loginorsignup)));
        assertFalse(main.sideMenu.menuItems.contains(main.getString(R.string.comments)));
        assertFalse(main.requireLogin(true));
        assertNull(started(main));
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, main.rightDrawer.getDrawerLockMode(Gravity.END));
    }
}
