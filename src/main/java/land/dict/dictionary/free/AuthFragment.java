/*
 * Shows the login page in a WebView inside a fragment and turns JavaScript alerts from that page
 * into app actions: saving the user, showing a message or opening the main screen. The host must
 * call init before the fragment's view is created, because onCreateView only returns the layout
 * that init inflates. init loads the page and wires the progress overlay and the back and reload
 * buttons. LoginWebViewClient switches the overlay and back button as pages load. The chrome
 * client acts on an alert only when the page's scheme, host and port match the configured login
 * URL.
 */
package land.dict.dictionary.free;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

public class AuthFragment extends Fragment {

    public MyApplication app;
    public AuthActivity activity;

    public LinearLayout rootLayout;
    public LinearLayout toolLayout;
    public LinearLayout progressLayout;
    public ImageButton backButton;
    public ImageButton reloadButton;
    public WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Nothing is inflated here; the view comes from init, so this field is null until init has
        // run.
        return rootLayout;
    }

    public void init(AuthActivity activity, MyApplication app) {
        this.app = app;
        this.activity = activity;

        // Inflated with no parent, so no container is involved yet; the framework attaches the
        // returned view when onCreateView hands it over.
        this.rootLayout = (LinearLayout) LayoutInflater.from(this.activity)
                .inflate(R.layout.layout_login, null, false);

        this.webView = (WebView) this.rootLayout.findViewById(R.id.login_webview);
        // the page's alerts (see below) need JavaScript
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setWebViewClient(new LoginWebViewClient());
        this.webView.loadUrl(this.activity.getString(R.string.urllogin));
        this.progressLayout = (LinearLayout) this.rootLayout.findViewById(R.id.login_progressBarLayout);

        this.toolLayout = (LinearLayout) this.rootLayout.findViewById(R.id.login_ToolLayout);
        this.backButton = (ImageButton) this.rootLayout.findViewById(R.id.login_backButton);
        // Stays hidden until a finished page leaves history to go back to. INVISIBLE rather than
        // GONE keeps its space, so the toolbar layout does not shift.
        this.backButton.setVisibility(View.INVISIBLE);
        this.reloadButton = (ImageButton) this.rootLayout.findViewById(R.id.login_reloadButton);

        // the login page reports its result through JavaScript alerts
        this.webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // An alert from a page whose origin differs from the login URL is dismissed
                // without its text being read.
                if (!isLoginOrigin(url)) {
                    result.cancel();
                    // Returning true tells the WebView the alert was handled, so it shows no
                    // dialog of its own.
                    return true;
                }
                // The alert text is parsed by QueryParams, and its action field picks the outcome.
                // An action that matches none of the three branches is only dismissed.
                QueryParams params = new QueryParams();
                params.parseQuery(message);
                // After sign-up the user is stored but the page stays open and a dialog shows the
                // page's message. After login the same fields are stored and the screen is left;
                // workoffline leaves without storing anything.
                if (params.action.equals("signedup")) {
                    app.dataManager.saveUser(params.username, params.email, params.hash, params.status);
                    activity.showMessageDialog(params.message);
                }
                if (params.action.equals("loggedin")) {
                    app.dataManager.saveUser(params.username, params.email, params.hash, params.status);
                    activity.openMainAndFinish();
                }
                if (params.action.equals("workoffline"))
                    activity.openMainAndFinish();

                result.cancel();
                return true;
            }
        });

        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing on the first page, since there is no history to return to.
                if (webView.canGoBack())
                    webView.goBack();
            }
        });

        this.reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webView.reload();
            }
        });
    }

    /**
     * Uri.getPort gives -1 when a URI names no port. So a login URL without a port and a page URL
     * with an explicit ":443" compare -1 with 443 and do not match, even on the same host and
     * scheme. Host and scheme compare case-insensitively. A login URL without a host or scheme
     * makes every page fail the check.
     */
    private boolean isLoginOrigin(String url) {
        if (url == null)
            return false;
        Uri loginUri = Uri.parse(this.activity.getString(R.string.urllogin));
        Uri pageUri = Uri.parse(url);
        String loginHost = loginUri.getHost();
        String loginScheme = loginUri.getScheme();
        return loginHost != null && loginScheme != null
                && loginHost.equalsIgnoreCase(pageUri.getHost())
                && loginScheme.equalsIgnoreCase(pageUri.getScheme())
                && loginUri.getPort() == pageUri.getPort();
    }


    private class LoginWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressLayout.setVisibility(View.VISIBLE);
            // Resets the overlay to fill its parent on each page start, so it covers the page area
            // while loading.
            progressLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressLayout.setVisibility(View.GONE);
            // Rechecked after every page, so the button appears once there is history and hides
            // again when there is none.
            if (webView.canGoBack())
                backButton.setVisibility(View.VISIBLE);
            else
                backButton.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            progressLayout.setVisibility(View.GONE);
            // Uses the application context, so the toast does not hold a reference to the
            // activity.
            Toast.makeText(app, app.getString(R.string.errloadingpage), Toast.LENGTH_SHORT).show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets this WebView load every navigation itself, so links stay inside
            // the login view.
            return false;
        }

    }

}
