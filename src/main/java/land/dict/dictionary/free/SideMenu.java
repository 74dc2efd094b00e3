/*
 * Builds the navigation drawer's list of menu entries and runs the matching action when an entry
 * is tapped. refreshMenu decides which entries appear from app.helperEnabled, the session's
 * premium state, status and permissions, and app.isReference. It records each shown entry's list
 * position in a row field, and -1 marks a hidden entry. The click listener and MenuAdapter both
 * compare a list position against these same fields, so labels, icons, badges and actions stay
 * aligned only while the fields and menuItems are rebuilt together. Any change to the session or
 * the badge counts needs a refreshMenu call before the drawer shows it again.
 */
package land.dict.dictionary.free;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class SideMenu {

    // -1 means that this item is not displayed
    Integer userRow = -1;
    Integer loginRow = -1;
    Integer removeAdsRow = -1;
    Integer activateRow = -1;
    Integer favoritesRow = -1;
    Integer historyRow = -1;
    Integer commentsRow = -1;
    Integer addArticleRow = -1;
    Integer projectChangesRow = -1;
    Integer settingsRow = -1;
    Integer logoutRow = -1;
    Integer changePasswordRow = -1;
    Integer feedbackRow = -1;
    Integer aboutRow = -1;
    Integer myArticlesRow = -1;
    Integer myImagesRow = -1;
    Integer myCommentsRow = -1;
    Integer myRepliesRow = -1;

    private MainActivity activity;
    private MyApplication app;
    private UserSession session;

    DrawerLayout drawer;
    /**
     * Holds the same menuItems list, so refreshMenu changes what the adapter shows by editing that
     * list in place.
     */
    MenuAdapter adapter;
    ArrayList<String> menuItems;
    ListView listView;

    public SideMenu(MainActivity activity, MyApplication app, UserSession session, DrawerLayout drawer,
                    ListView listView) {
        this.app = app;
        this.session = session;
        this.drawer = drawer;
        this.listView = listView;
        this.activity = activity;

        // The list must exist before the adapter is created, because the adapter is bound to this
        // instance. It stays empty until refreshMenu fills it at the end of the constructor.
        this.menuItems = new ArrayList<>();
        this.drawer.setDrawerShadow(R.drawable.drawer_shadow_right, Gravity.START);

        adapter = new MenuAdapter(this.app, R.layout.side_menu_list_item, this.menuItems);
        this.listView.setAdapter(adapter);
        // The listener reads the row fields at click time, so it always uses the numbering from
        // the latest refreshMenu.
        this.listView.setOnItemClickListener(new MenuClickListener());

        this.refreshMenu();
    }

    /**
     * Every entry that is shown adds one label and takes the next index in the same step, so each
     * row field equals that label's index in menuItems. Example with helperEnabled, a premium
     * session, userStatus 0, votePermission true, sandboxAddPermission false and isReference
     * false: user 0, activate 1, favorites 2, history 3, comments 4, project changes 5, my
     * articles 6, my comments 7, my replies 8, settings 9, logout 10, information 11. With
     * helperEnabled false the menu is favorites 0, history 1, settings 2, information 3.
     */
    public void refreshMenu() {
        // Clear all 'row' values
        this.userRow = -1;
        this.loginRow = -1;
        this.removeAdsRow = -1;
        this.activateRow = -1;
        this.favoritesRow = -1;
        this.historyRow = -1;
        this.commentsRow = -1;
        this.addArticleRow = -1;
        this.projectChangesRow = -1;
        this.settingsRow = -1;
        this.logoutRow = -1;
        this.changePasswordRow = -1;
        this.feedbackRow = -1;
        this.aboutRow = -1;
        this.myArticlesRow = -1;
        this.myImagesRow = -1;
        this.myCommentsRow = -1;
        this.myRepliesRow = -1;

        // Starts at -1 so the first increment yields 0, the index of the first added label.
        Integer curRow = -1;
        this.menuItems.clear();

        // With the helper on, exactly one of the user and login entries is shown: the user name
        // for a premium session, otherwise the login-or-sign-up label.
        if (this.app.helperEnabled) {
            if (this.session.isPremium()) {
                curRow++;
                this.menuItems.add(this.session.userName);
                this.userRow = curRow;
            } else {
                curRow++;
                this.menuItems.add(this.app.getString(R.string.loginorsignup));
                this.loginRow = curRow;
            }
        }

        // The activate entry appears only for a premium session whose userStatus is 0.
        if (this.app.helperEnabled && this.session.isPremium() && this.session.userStatus.equals(0)) {
            curRow++;
            this.menuItems.add(this.app.getString(R.string.activateaccount));
            this.activateRow = curRow;
        }

        curRow++;
        this.menuItems.add(this.app.getString(R.string.favorites));
        this.favoritesRow = curRow;

        curRow++;
        this.menuItems.add(this.app.getString(R.string.history));
        this.historyRow = curRow;

        if (this.app.helperEnabled) {
            curRow++;
            this.menuItems.add(this.app.getString(R.string.comments));
            this.commentsRow = curRow;
        }

        // Entries for the user's own content and for the permission-gated pages need both the
        // helper and a premium session. Images are added only when app.isReference is set.
        if (this.app.helperEnabled && this.session.isPremium()) {

            if (this.session.votePermission) {
                curRow++;
                this.menuItems.add(this.app.getString(R.string.projectchanges));
                this.projectChangesRow = curRow;
            }

            if (this.session.sandboxAddPermission) {
                curRow++;
                this.menuItems.add(this.app.getString(R.string.addnewarticle));
                this.addArticleRow = curRow;
            }

            curRow++;
            this.menuItems.add(this.app.getString(R.string.myarticles));
            this.myArticlesRow = curRow;

            if (this.app.isReference) {
                curRow++;
                this.menuItems.add(this.app.getString(R.string.myimages));
                this.myImagesRow = curRow;
            }

            curRow++;
            this.menuItems.add(this.app.getString(R.string.mycomments));
            this.myCommentsRow = curRow;

            curRow++;
            this.menuItems.add(this.app.getString(R.string.myreplies));
            this.myRepliesRow = curRow;
        }

            // Settings is added in every configuration, between the user-content entries and
            // logout.
            curRow++;
            this.menuItems.add(this.app.getString(R.string.settings));
            this.settingsRow = curRow;

        if (this.app.helperEnabled && this.session.isPremium()) {
            curRow++;
            this.menuItems.add(this.app.getString(R.string.logout));
            this.logoutRow = curRow;

            // Change password is offered only when userStatus is 1, so it never appears together
            // with the activate entry, which needs 0.
            if (this.session.userStatus.equals(1)) {
                curRow++;
                this.menuItems.add(this.app.getString(R.string.changepassword));
                this.changePasswordRow = curRow;
            }

        }

        curRow++;
        this.menuItems.add(this.app.getString(R.string.information));
        this.aboutRow = curRow;

        // Tells the ListView that the shared list changed, so it redraws its rows and getView
        // rebuilds the icons and badges.
        adapter.notifyDataSetChanged();
    }


    private class MenuClickListener
            implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The drawer closes before any action runs, including those that open another
            // activity.
            drawer.closeDrawer(listView);

            // The branches are separate if statements checked in order, all against the current
            // row fields. A branch that calls refreshMenu renumbers the rows, so any branch after
            // it is compared with the new numbering.
            if (position == userRow) {
                // Clears the notification count, then refreshes badges and the menu, so the user
                // row is redrawn without its badge. The user page opens only when requireLogin
                // returns true.
                if (activity.requireLogin(true)) {
                    activity.userState.userNotificationsCount = 0;
                    activity.updateBadges();
                    refreshMenu();

                    // The project id is URI-encoded, so characters reserved in a query string
                    // cannot break the appended parameter.
                    String encoded_projectid = Uri.encode(app.getString(R.string.evoprojectid));
                    activity.pagerAdapter.addLayout(4, 0, session.userName,
                                app.getString(R.string.urlcurrentuser)
                                        .concat("&projectid=").concat(encoded_projectid),
                                activity.pagerAdapter.currentIndex, 0);
                }
            }

            if (position == loginRow) {
                activity.requireLogin(true);
            }

            if (position == removeAdsRow) {
                Intent intent = new Intent(app, InAppActivity.class);
                activity.startActivity(intent);
            }

            if (position == activateRow) {
                if (activity.requireLogin(true)) {
                    activity.pagerAdapter.addLayout(4, 0, activity.getString(R.string.activateaccount),
                            app.getString(R.string.urlactivateaccount), activity.pagerAdapter.currentIndex, 0);
                }
            }

            if (position == favoritesRow) {
                activity.toggleFavorites();
            }

            if (position == historyRow) {
                activity.toggleHistory();
            }

            // Unlike the other web pages, this one passes false to requireLogin. Its badge count
            // is cleared the same way as the user row's.
            if (position == commentsRow) {
                if (activity.requireLogin(false)) {
                    activity.userState.projectCommentsCount = 0;
                    activity.updateBadges();
                    refreshMenu();

                    String encoded_projectid = Uri.encode(app.getString(R.string.evoprojectid));
                    activity.pagerAdapter.addLayout(4, 0, activity.getString(R.string.comments),
                            app.getString(R.string.urlprojectcomments)
                                    .concat("&projectid=").concat(encoded_projectid),
                            activity.pagerAdapter.currentIndex, 0);
                }
            }

            if (position == addArticleRow) {
                if (activity.requireLogin(true)) {
                    // This URL carries the project id as an id parameter, whereas the comments and
                    // changes pages use projectid.
                    String encoded_projectid = Uri.encode(activity.getString(R.string.evoprojectid));
                    activity.pagerAdapter.addLayout(4, 0, activity.getString(R.string.addnewarticle),
                            app.getString(R.string.urladdnewarticle)
                                    .concat("&id=").concat(encoded_projectid),
                            activity.pagerAdapter.currentIndex, 0);
                }
            }

            if (position == projectChangesRow) {
                if (activity.requireLogin(true)) {
                    activity.userState.sandboxCount = 0;
                    activity.updateBadges();
                    refreshMenu();

                    String encoded_projectid = Uri.encode(app.getString(R.string.evoprojectid));
                    activity.pagerAdapter.addLayout(4, 0, activity.getString(R.string.projectchanges),
                            app.getString(R.string.urlprojectchangeshistory)
                                    .concat("&projectid=").concat(encoded_projectid),
                            activity.pagerAdapter.currentIndex, 0);
                }
            }

            // Settings and information are separate activities started with request code 0, rather
            // than pages added to the pager.
            if (position == settingsRow) {
                Intent intent = new Intent(app, SettingsActivity.class);
                activity.startActivityForResult(intent, 0);
            }

            // Order matters here: if refreshMenu ran first, it would rebuild from the old session
            // and keep the logged-in rows.
            if (position == logoutRow) {
                // The session is reset, then the menu is rebuilt without the logged-in items.
                session.reset();
                refreshMenu();
            }

            if (position == changePasswordRow) {
                if (activity.requireLogin(true)) {
                    activity.pagerAdapter.addLayout(4, 0, activity.getString(R.string.changepassword),
                            app.getString(R.string.urlchangepass), activity.pagerAdapter.currentIndex, 0);
                }
            }

            if (position == feedbackRow) {
                if (activity.requireLogin(true)) {
                    activity.pagerAdapter.addLayout(4, 0, activity.getString(R.string.feedback),
                            app.getString(R.string.urlfeedback), activity.pagerAdapter.currentIndex, 0);
                }
            }

            if (position == aboutRow) {
                Intent intent = new Intent(app, AboutActivity.class);
                activity.startActivityForResult(intent, 0);
            }

            if (position == myArticlesRow) {
                if (activity.requireLogin(true)) {
                    activity.pagerAdapter.addLayout(4, 0, activity.getString(R.string.myarticles),
                            app.getString(R.string.urlmyarticles), activity.pagerAdapter.currentIndex, 0);
                }
            }

            if (position == myCommentsRow) {
                if (activity.requireLogin(true)) {
                    activity.pagerAdapter.addLayout(4, 0, activity.getString(R.string.mycomments),
                            app.getString(R.string.urlmycomments), activity.pagerAdapter.currentIndex, 0);
                }
            }

            if (position == myImagesRow) {
                if (activity.requireLogin(true)) {
                    activity.pagerAdapter.addLayout(4, 0, activity.getString(R.string.myimages),
                            app.getString(R.string.urlmyimages), activity.pagerAdapter.currentIndex, 0);
                }
            }

            // Clears the replies count and redraws before opening the page, as the comments and
            // changes branches do.
            if (position == myRepliesRow) {
                if (activity.requireLogin(true)) {
                    activity.userState.myRepliesCount = 0;
                    activity.updateBadges();
                    refreshMenu();

                    activity.pagerAdapter.addLayout(4, 0, activity.getString(R.string.myreplies),
                            app.getString(R.string.urlmyreplies), activity.pagerAdapter.currentIndex, 0);
                }
            }
        }
    }


    public class MenuAdapter extends ArrayAdapter<String> {

        public MenuAdapter(Context context, int layout, ArrayList<String> menuItems) {
            super(context, layout, menuItems);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call instead of reusing convertView. Each branch
            // below therefore sets its row's icon and badge visibility from a blank layout.
            LayoutInflater inflater = activity.getLayoutInflater();
            View view = inflater.inflate(R.layout.side_menu_list_item, parent, false);

            TextView rowTextView = (TextView) view.findViewById(R.id.siderow_rowTextView);
            TextView badgeTextView = (TextView) view.findViewById(R.id.siderow_badgeTextView);
            TextView karmaTextView = (TextView) view.findViewById(R.id.siderow_karmaTextView);

            rowTextView.setText(menuItems.get(position));
            rowTextView.setTextColor(
                    activity.getResources().getColor(activity.themeManager.primaryTextColor));
            // setTextSize with one argument uses scaled-pixel units, so the user's font size
            // follows the system text scale.
            rowTextView.setTextSize(activity.settings.fontSize);

            badgeTextView.setTextSize(activity.settings.fontSize);
            karmaTextView.setTextSize(activity.settings.fontSize);

            // The white or black icon variant is chosen by the theme's whiteIcons flag. The icon
            // is set as the start drawable with 0 for the other sides.
            if (position == userRow) {
                if (activity.themeManager.whiteIcons) {
                    rowTextView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_person_white_24dp, 0, 0, 0);
                } else {
                    rowTextView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_person_black_24dp, 0, 0, 0);
                }

                // badges
                if (activity.userState.userNotificationsCount > 0) {
                    badgeTextView.setVisibility(View.VISIBLE);
                    String badgeString = activity.userState.userNotificationsCount.toString();
                    if (activity.userState.userNotificationsCount < 10)
                        badgeString = " " + badgeString + " ";
                    badgeString = activity.userState.userNotificationsCount >= 100 ? "++" : badgeString;
                    badgeTextView.setText(badgeString);
                } else
                    badgeTextView.setVisibility(View.GONE);

                karmaTextView.setVisibility(View.VISIBLE);

                // The text uses the absolute value with its own sign. 5 shows "+5", -3 shows an en
                // dash and then 3, and 0 is padded to " 0 ".
                String karmaText = Integer.valueOf(Math.abs(session.counter)).toString();
                if (session.counter == 0)
                    karmaText = " " + karmaText + " ";

                if (session.counter > 0)
                    karmaText = "+" + karmaText;
                if (session.counter < 0)
                    karmaText = "\u2013" + karmaText;
                karmaTextView.setText(karmaText);

                // The colour follows app.dataManager.counter, a separate value from the
                // session.counter used for the text. It is black for zero, green above zero and
                // red below.
                if (app.dataManager.counter == 0)
                    karmaTextView.setTextColor(activity.getResources().getColor(R.color.karma_black));
                if (app.dataManager.counter > 0)
                    karmaTextView.setTextColor(activity.getResources().getColor(R.color.karma_green));
                if (app.dataManager.counter < 0)
                    karmaTextView.setTextColor(activity.getResources().getColor(R.color.karma_red));

            }

            if (position == loginRow) {
                if (activity.themeManager.whiteIcons) {
                    rowTextView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_exit_to_app_white_24dp, 0, 0, 0);
                } else {
                    rowTextView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_exit_to_app_black_24dp, 0, 0, 0);
                }
                badgeTextView.setVisibility(View.GONE);
            }

            if (position == removeAdsRow) {
                if (activity.themeManager.whiteIcons) {
                    rowTextView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_remove_ads_white_24dp, 0, 0, 0);
                } else {
                    rowTextView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_remove_ads_black_24dp, 0, 0, 0);
                }
                badgeTextView.setVisibility(View.GONE);
            }

            if (position == activateRow) {
                if (activity.themeManager.whiteIcons) {
                    rowTextView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_done_white_24dp, 0, 0, 0);
                } else {
                    rowTextView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_done_black_24dp, 0, 0, 0);
                }
                badgeTextView.setVisibility(View.GONE);
            }

            if (position == favoritesRow) {
                if (activity.themeManager.whiteIcons) {
                    rowTextView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_favorite_list_white_24dp, 0, 0, 0);
                } else {
                    rowTextView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_favorite_list_black_24dp, 0, 0, 0);
                }
                badgeTextView.setVisibility(View.GONE);
            }

            if (position == historyRow) {
                if (activity.themeManager.whiteIcons) {
                    rowTextView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_history_white_24dp, 0, 0, 0);
                } else {
                    rowTextView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_history_black_24dp, 0, 0, 0);
                }
                badgeTextView.setVisibility(View.GONE);
            }

            if (position == commentsRow) {
                if (activity.themeManager.whiteIcons) {
                    rowTextView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_comment_white_24dp, 0, 0, 0);
                } else {
                    rowTextView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_comment_black_24dp, 0, 0, 0);
                }
                // Same badge formatting as the user row, driven by the project comments count that
                // the comments click clears.
                if (activity.userState.projectCommentsCount > 0) {
                    badgeTextView.setVisibility(View.VISIBLE);
                    String badgeString = activity.userState.projectCommentsCount.toString();
                    if (activity.userState.projectCommentsCount < 10)
                        badgeString = " " + badgeString + " ";
                    badgeString = activity.userState.projectCommentsCount >= 100 ? "++" : badgeString;
                    badgeTextView.setText(badgeString);
                } else
                    badgeTextView.setVisibility(View.GONE);
            }

            if (position == addArticleRow) {
                if (activity.themeManager.whiteIcons) {
                    rowTextView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_add_circle_outline_white_24dp, 0, 0, 0);
                } else {
                    rowTextView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_add_circle_outline_black_24dp, 0, 0, 0);
                }
                badgeTextView.setVisibility(View.GONE);
            }

            if (position == projectChangesRow) {
                if (activity.themeManager.whiteIcons) {
                    rowTextView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_inbox_white_24dp, 0, 0, 0);
                } else {
                    rowTextView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_inbox_black_24dp, 0, 0, 0);
                }
                // Same badge formatting, driven by sandboxCount, which the project changes click
                // resets to 0.
                if (activity.userState.sandboxCount > 0) {
                    badgeTextView.setVisibility(View.VISIBLE);
                    String badgeString = activity.userState.sandboxCount.toString();
                    if (activity.userState.sandboxCount < 10)
                        badgeString = " " + badgeString + " ";
                    badgeString = activity.userState.sandboxCount >= 100 ? "++" : badgeString;
                    badgeTextView.setText(badgeString);
                } else
                    badgeTextView.setVisibility(View.GONE);
            }

            if (position == settingsRow) {
                if (activity.themeManager.whiteIcons) {
                    rowTextView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_settings_white_24dp, 0, 0, 0);
                } else {
                    rowTextView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_settings_black_24dp, 0, 0, 0);
                }
                badgeTextView.setVisibility(View.GONE);
            }

            if (position == logoutRow) {
                if (activity.themeManager.whiteIcons) {
                    rowTextView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_logout_white_24dp, 0, 0, 0);
                } else {
                    rowTextView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_logout_black_24dp, 0, 0, 0);
                }
                badgeTextView.setVisibility(View.GONE);
            }

            if (position == changePasswordRow) {
                if (activity.themeManager.whiteIcons) {
                    rowTextView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_lock_outline_white_24dp, 0, 0, 0);
                } else {
                    rowTextView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_lock_outline_black_24dp, 0, 0, 0);
                }
                badgeTextView.setVisibility(View.GONE);
            }

            if (position == feedbackRow) {
                if (activity.themeManager.whiteIcons) {
                    rowTextView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_email_white_24dp, 0, 0, 0);
                } else {
                    rowTextView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_email_black_24dp, 0, 0, 0);
                }
                badgeTextView.setVisibility(View.GONE);
            }

            if (position == aboutRow) {
                if (activity.themeManager.whiteIcons) {
                    rowTextView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_info_outline_white_24dp, 0, 0, 0);
                } else {
                    rowTextView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_info_outline_black_24dp, 0, 0, 0);
                }
                badgeTextView.setVisibility(View.GONE);
            }

            if (position == myArticlesRow) {
                if (activity.themeManager.whiteIcons) {
                    rowTextView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_view_list_white_24dp, 0, 0, 0);
                } else {
                    rowTextView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_view_list_black_24dp, 0, 0, 0);
                }
                badgeTextView.setVisibility(View.GONE);
            }

            if (position == myImagesRow) {
                if (activity.themeManager.whiteIcons) {
                    rowTextView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_photo_album_white_24dp, 0, 0, 0);
                } else {
                    rowTextView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_photo_album_black_24dp, 0, 0, 0);
                }
                badgeTextView.setVisibility(View.GONE);
            }

            if (position == myCommentsRow) {
                if (activity.themeManager.whiteIcons) {
                    rowTextView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_question_answer_white_24dp, 0, 0, 0);
                } else {
                    rowTextView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_question_answer_black_24dp, 0, 0, 0);
                }
                badgeTextView.setVisibility(View.GONE);
            }

            if (position == myRepliesRow) {
                if (activity.themeManager.whiteIcons) {
                    rowTextView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_reply_white_24dp, 0, 0, 0);
                } else {
                    rowTextView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_reply_black_24dp, 0, 0, 0);
                }
                // Same badge formatting, driven by myRepliesCount, which the my replies click
                // resets to 0.
                if (activity.userState.myRepliesCount > 0) {
                    badgeTextView.setVisibility(View.VISIBLE);
                    String badgeString = activity.userState.myRepliesCount.toString();
                    if (activity.userState.myRepliesCount < 10)
                        badgeString = " " + badgeString + " ";
                    badgeString = activity.userState.myRepliesCount >= 100 ? "++" : badgeString;
                    badgeTextView.setText(badgeString);
                } else
                    badgeTextView.setVisibility(View.GONE);
            }

            // The gap between icon and label is given in pixels, so its on-screen size varies with
            // screen density.
            rowTextView.setCompoundDrawablePadding(16);

            return view;
        }
    }

}
