/*
 * Shows a two-page sign-up and login screen in which each page is a fragment holding a web view,
 * switched by a tab strip bound to a ViewPager. onCreate creates both fragments once and gives
 * each this activity and the application object, and the pager adapter hands back those same two
 * instances. Selecting a tab loads that page's URL unless its web view already shows it. Back
 * first walks the current page's web history. The offline button, the message dialog's OK button,
 * and back with no history all leave through openMainAndFinish.
 */
package land.dict.dictionary.free;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Method;

public class AuthActivity extends FragmentActivity {
    private AuthPagerAdapter pagerAdapter;
    private ViewPager pager;
    /**
     * Position of the last selected tab, where 0 is sign-up and 1 is login, matching the adapter's
     * page order; loadTabUrl reads it.
     */
    private Integer tabIndex = 0;
    private TabLayout tabLayout;
    /**
     * Holds this instance so the anonymous listeners and the dialog builder can reach the
     * activity.
     */
    public AuthActivity activity;
    public MyApplication app;
    public AuthFragment loginFragment;
    public SignupFragment signupFragment;
    public Button offlineButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, so this call has to stay ahead
        // of the layout inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_auth);
        activity = this;
        app = (MyApplication) getApplicationContext();


        pager = (ViewPager) findViewById(R.id.auth_pager);
        tabLayout = (TabLayout) findViewById(R.id.auth_tab);
        offlineButton = (Button) findViewById(R.id.auth_workOfflineButton);

        // getItem returns the fragment fields that are assigned further down in onCreate, so both
        // fields must be set before the pager asks for its pages.
        pagerAdapter = new AuthPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();

            // draw the status bar background and clear FLAG_TRANSLUCENT_STATUS:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // setStatusBarColor is called through reflection; failures are ignored
            try {
                int statusBarColor = getResources().getColor(R.color.teal_primary_dark_status_bar);
                // The status bar colour is set through a reflective lookup; any exception is
                // swallowed, which leaves the default status bar colour.
                Method method = window.getClass().getMethod("setStatusBarColor",int.class);
                method.invoke(window, statusBarColor);
            }
            catch(Exception e)
            {

            }

        }

        loginFragment = new AuthFragment();
        loginFragment.init(this,app);
        signupFragment = new SignupFragment();
        signupFragment.init(this,app);

        // Keeps the tab indicator in step with swipes, while setupWithViewPager builds the tabs
        // from getPageTitle.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setupWithViewPager(pager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Replaces the default selection listener. super switches the pager page, and then the new
        // position is recorded and that tab's URL is loaded.
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(pager){
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                tabIndex = tab.getPosition();
                loadTabUrl();
            }
        });

        offlineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMainAndFinish();
            }
        });
    }

    public void loadTabUrl()
    {
        if (tabIndex.equals(0))
        {
            // Comparing the current URL skips a reload, so a page the user has already navigated
            // within is not reset.
            if (!signupFragment.webView.getUrl().equals(getString(R.string.urlsignup)))
            {
                signupFragment.webView.loadUrl(getString(R.string.urlsignup));
            }
        }
        if (tabIndex.equals(1))
        {
            if (!loginFragment.webView.getUrl().equals(getString(R.string.urllogin)))
            {
                loginFragment.webView.loadUrl(activity.getString(R.string.urllogin));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back acts on the visible page: it goes back one step in that web view if it can, and
        // otherwise leaves the screen.
        if (pager.getCurrentItem() == 0)
        {
            if (signupFragment.webView.canGoBack())
            {
                signupFragment.webView.goBack();
            }
            else
            {
                openMainAndFinish();
            }
        }
        else if (pager.getCurrentItem() == 1)
        {
            if (loginFragment.webView.canGoBack())
            {
                loginFragment.webView.goBack();
            }
            else
            {
                openMainAndFinish();
            }
        }
    }

    public class AuthPagerAdapter extends FragmentPagerAdapter {

        public AuthPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is sign-up and any other position is login; getCount limits positions to
            // 0 and 1.
            if (position == 0)
            {
                return signupFragment;
            }
            else
            {
                return loginFragment;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0)
            {
                return getString(R.string.signup);
            }
            else
            {
                return getString(R.string.login);
            }
        }

        @Override
        public int getCount() {
            return 2;
        }

    }

    /**
     * Builds a non-cancelable dialog, so the OK button is its only way out, and that button also
     * leaves this screen.
     */
    public void showMessageDialog(String message)
    {
        final Dialog alert = new Dialog(activity);
        alert.setCancelable(false);
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundColor(getResources().getColor(R.color.teal_primary));
        // Padding values are raw pixels, not density-scaled units.
        linearLayout.setPadding(15,15,15,15);

        TextView messageText = new TextView(activity);
        messageText.setPadding(0,0,0,15);
        messageText.setText(message);
        messageText.setTextSize(16);
        messageText.setTextColor(getResources().getColor(R.color.teal_primary_text));
        linearLayout.addView(messageText);

        Button btnOk = new Button(activity);
        btnOk.setText(R.string.ok);
        btnOk.setBackgroundColor(getResources().getColor(R.color.teal_primary_dark));
        btnOk.setTextColor(getResources().getColor(R.color.teal_top_text));
        btnOk.setGravity(Gravity.CENTER_HORIZONTAL);
        btnOk.setTextSize(20);
        btnOk.setBackgroundResource(R.drawable.button_shape_all_states_teal);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                openMainAndFinish();
            }
        });
        linearLayout.addView(btnOk);

        alert.setContentView(linearLayout);
        alert.show();
    }

    public void openMainAndFinish()
    {
        // A null mainActivity on the application means no main screen exists, so one is started;
        // otherwise this activity is only finished.
        if (app.mainActivity == null)
        {
            Intent mainIntent = new Intent(app,MainActivity.class);
            startActivity(mainIntent);
        }
        activity.finish();
    }


}
