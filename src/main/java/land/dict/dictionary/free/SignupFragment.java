/*
 * Shows the signup web page inside the auth screen and turns its results into app actions. init
 * must run before onCreateView, which only returns the view that init inflated. init loads the
 * page, wires the back and reload buttons, and installs a chrome client whose onJsAlert reads
 * results from the page's alerts. SignupWebViewClient shows a progress overlay while a page loads
 * and shows the back button only when there is history to go back to.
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

public class SignupFragment extends Fragment {
    public LinearLayout rootView;
    public WebView webView;
    public ImageButton backButton, reloadButton;
    public LinearLayout progressLayout, toolLayout;
    public MyApplication app;
    public AuthActivity authActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootView;
    }

    public void init(AuthActivity activity, MyApplication app) {
        this.app = app;
        this.authActivity = activity;
        rootView = (LinearLayout) LayoutInflater.from(authActivity).inflate(R.layout.layout_signup, null, false); //container is null
        webView = (WebView) rootView.findViewById(R.id.signup_webview);
        // the page's alerts (see below) need JavaScript
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new SignupWebViewClient());
        // The same R.string.urlsignup value is the reference origin that isSignupOrigin compares
        // against.
        webView.loadUrl(authActivity.getString(R.string.urlsignup));
        progressLayout = (LinearLayout) rootView.findViewById(R.id.signup_progressBarLayout);
        toolLayout = (LinearLayout) rootView.findViewById(R.id.signup_ToolLayout);
        backButton = (ImageButton) rootView.findViewById(R.id.signup_backButton);
        // The back button starts invisible; onPageFinished reveals it once canGoBack is true.
        backButton.setVisibility(View.INVISIBLE);
        reloadButton = (ImageButton) rootView.findViewById(R.id.signup_reloadButton);

        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // the signup page reports its result through a JS alert
                if (!isSignupOrigin(url)) {
                    // Alerts from any other origin are cancelled without being parsed, and no
                    // dialog appears because the method returns true.
                    result.cancel();
                    return true;
                }
                // The alert text is parsed by QueryParams, and its action selects the step.
                // signedup saves the user and shows qp.message, loggedin saves the user and opens
                // the main screen, and workoffline opens the main screen without saving. Any other
                // action only cancels the alert.
                QueryParams qp = new QueryParams();
                qp.parseQuery(message);
                if(qp.action.equals("signedup")){
                    app.dataManager.saveUser(qp.username, qp.email, qp.hash, qp.status);
                    authActivity.showMessageDialog(qp.message);
                }
                if(qp.action.equals("loggedin")){
                    app.dataManager.saveUser(qp.username, qp.email, qp.hash, qp.status);
                    authActivity.openMainAndFinish();
                }
                if(qp.action.equals("workoffline")){
                    authActivity.openMainAndFinish();
                }
                // Cancelling releases the page's blocked alert call, and returning true suppresses
                // WebView's own dialog.
                result.cancel();
                return true;
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });
    }

    private boolean isSignupOrigin(String url) {
        if (url == null) return false;
        Uri page = Uri.parse(url);
        Uri signup = Uri.parse(authActivity.getString(R.string.urlsignup));
        return page.getScheme() != null && page.getScheme().equalsIgnoreCase(signup.getScheme())
                && page.getHost() != null && page.getHost().equalsIgnoreCase(signup.getHost())
                && page.getPort() == signup.getPort();
    }

    private class SignupWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressLayout.setVisibility(View.VISIBLE);
            // While loading, the progress layout is stretched to fill its parent.
            progressLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressLayout.setVisibility(View.GONE);
            if (webView.canGoBack()) {
                backButton.setVisibility(View.VISIBLE);
            } else {
                backButton.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // On a load error the progress layout is hidden and a short toast is shown; the
            // WebView keeps whatever it displays.
            progressLayout.setVisibility(View.GONE);
            Toast.makeText(app, app.getString(R.string.errloadingpage), Toast.LENGTH_SHORT).show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load every link itself instead of handing it to
            // another app.
            return false;
        }
    }
}
