/*
 * Shows one web page inside the app's navigator. It wraps a WebView and inserts a header above it.
 * initialize needs page, and its extra URL, set beforehand. It adds the locale to that URL, starts
 * the load through loadUrlWithParams and hooks in the clients. Every link the user follows is
 * handed to the navigator as a new layout rather than loaded in place. Alerts raised by pages from
 * the login page's origin carry account actions, which are saved or acted on.
 */
package land.dict.dictionary.free;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.Locale;

public class WebLayout extends LinearLayout {

  HeaderLayout header;
  public WebView webView;
  public DefinitionPage page;
  
  private MyApplication app;
  private MainActivity activity;
  private TabsPagerAdapter navigator;
  
  private NavigationState homeInfo;
  /**
   * Cleared by onReceivedError and set again when a load starts; refresh uses it to retry a failed
   * page once back online.
   */
  private Boolean lastLoadOk = true;
  
  private class WebPageClient extends WebViewClient {
    
    @Override
    public void onPageStarted(WebView view, String url, Bitmap icon) {
      header.progressBarLayout.setVisibility(View.VISIBLE);
      lastLoadOk = true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      header.progressBarLayout.setVisibility(View.GONE);
      // The header path only shows the title when the navigator's current index equals the home
      // entry id; caseWord is kept in every case so refresh can show it later.
      if (navigator.currentIndex.equals(homeInfo.entryId)) {
        header.pathTextView.setText(webView.getTitle());
      }
      page.caseWord = webView.getTitle();
    }
    
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      header.progressBarLayout.setVisibility(View.GONE);
      Toast.makeText(app, app.getString(R.string.errloadingpage), Toast.LENGTH_SHORT).show();
      lastLoadOk = false;
    }
    
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // Returning true stops the WebView from loading the link itself. The navigator opens it as a
      // new layout whose parent is the current index.
      navigator.addLayout(
          4, 
          0, 
          activity.getString(R.string.webpage), 
          url, 
          navigator.currentIndex, 
          0);
      return true;
    }
  }

  public WebLayout(Context c) {
    super(c);
  }
  
  public WebLayout(Context c, AttributeSet attrs) {
    super(c, attrs);
  }
  
  public WebLayout(Context c, AttributeSet attrs, int defStyle) {
    super(c, attrs, defStyle);
  }
  
  public void initialize(MyApplication app, TabsPagerAdapter navigator, MainActivity activity, NavigationState homeInfo) {

    this.app = app;
    this.activity = activity;
    this.navigator = navigator;
    this.homeInfo = homeInfo;
        
    //Initialize WebView
    webView = (WebView) this.findViewById(R.id.weblayout_webView);
    webView.getSettings().setJavaScriptEnabled(true);
    
    Locale locale = getResources().getConfiguration().locale;

    // Adds the device locale right after the mobile flag, so "mobile=1" becomes, for example,
    // "mobile=1&loc=en_US".
    page.extra = page.extra.replaceAll("mobile=1", "mobile=1&loc=" + locale.toString());

    webView.setWebViewClient(new WebPageClient());
    loadUrlWithParams(page.extra);
    
    //Setup header and add as first element
    header = (HeaderLayout)  LayoutInflater.from(this.activity).inflate(R.layout.layout_header, null, false);
    // Header callbacks in WebPageClient use this field, which is assigned only after the load has
    // been started above.
    header.setup(this.navigator, this.activity, this.app, this.homeInfo, this.page);
    this.addView(header, 0);

    webView.setWebChromeClient(new WebChromeClient() {
      @Override
      public boolean onJsAlert(WebView view, String url, String message, JsResult result){
        
        //The account site's pages report account actions through alert messages; others are dismissed
        if (!isAccountOrigin(url)) {
          result.cancel();
          return true;
        }
        // The alert message is parsed as query text; signedup and loggedin both store the user,
        // and login opens AuthActivity.
        QueryParams qp = new QueryParams();
        qp.parseQuery(message);
        
        if (qp.action.equals("signedup")) {
          app.dataManager.saveUser(qp.username, qp.email, qp.hash, qp.status);
        }
        
        if (qp.action.equals("loggedin")) {
          app.dataManager.saveUser(qp.username, qp.email, qp.hash, qp.status);
        }
        
        if (qp.action.equals("login")) {
          Intent i = new Intent(app, AuthActivity.class);
          activity.startActivity(i);
        }
        
        //Dismiss the alert without showing it
        result.cancel();
        
        return true;
      }
    });
  }
  
  public void loadUrlWithParams(String url) {
    
    // Old values are stripped first so each call appends fresh ones: "?q=a&isfree=1&istablet=0"
    // becomes "?q=a", and then istablet and isfree are added again from the current state.
    url = url.replaceAll("&username=([a-zA-Z0-9]+)", "");
    url = url.replaceAll("&hash=([a-zA-Z0-9]+)", "");
    url = url.replaceAll("&isfree=([0-9]+)", "");
    url = url.replaceAll("&istablet=([0-9]+)", "");
    
    Uri.Builder ub = Uri.parse(url).buildUpon();
    
    // Username and hash are added only for the login page's origin; istablet and isfree go on
    // every URL.
    if (isAccountOrigin(url) && !ub.toString().contains("&username=")) {
      ub.appendQueryParameter("username", this.app.dataManager.userName);
    }
    
    if (isAccountOrigin(url) && !ub.toString().contains("&hash=")) {
      ub.appendQueryParameter("hash", this.app.dataManager.hash);
    }
    
    if (!ub.toString().contains("&istablet=")) {
      if (activity.settings.showArticleNearList) {
        ub.appendQueryParameter("istablet", "1");
      } else {
        ub.appendQueryParameter("istablet", "0");
      }
    }
    
    if (!ub.toString().contains("&isfree=")) {
      if (app.isFree) {
        ub.appendQueryParameter("isfree", "1");
      } else {
        ub.appendQueryParameter("isfree", "0");
      }
    }
    
    page.extra = ub.toString();
    webView.loadUrl(page.extra);
  }

  // Same scheme and host (any case) and port as the account site's login page
  private boolean isAccountOrigin(String url) {
    Uri site = Uri.parse(app.getString(R.string.urllogin));
    // A null URL parses as empty, which has no scheme, so the first comparison fails and the
    // method returns false. Ports compare equal when both URLs leave them out.
    Uri page = Uri.parse(url == null ? "" : url);
    return site.getScheme().equalsIgnoreCase(page.getScheme())
        && site.getHost().equalsIgnoreCase(page.getHost())
        && site.getPort() == page.getPort();
  }

  public void refresh() {
    header.pathTextView.setText(page.caseWord);
    header.restoreSearchText();
    // Reloads only after a failed load and only when the network is reachable; a successful page
    // is left as it is.
    if (!lastLoadOk && activity.networkUtils.isOnline(activity)) {
      webView.reload();
    }
  }
  
  public void onThemeChanged() {
    header.refreshFavorites();
    // The favourites are refreshed first, and then the theme is applied to this layout and its
    // header.
    activity.themeManager.apply(activity, this, header);
  }
  
  public void reload() {
    // Sends the current URL through loadUrlWithParams again, so the added parameters reflect the
    // current user and settings.
    loadUrlWithParams(webView.getUrl());
  }
  
  public void onResume() {
    
  }
}
