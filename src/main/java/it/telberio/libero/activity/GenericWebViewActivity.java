/*
 * Opens a URL taken from the intent extras in a WebView under a titled toolbar with a tinted close
 * icon, and both up and back close the screen. onCreate reads TITLE_KEY, URL_KEY and REFERER,
 * enables JavaScript, storage, geolocation and cookies, and attaches the same chrome and
 * navigation clients as DetailActivity, passing null for the views this layout lacks. The load
 * then starts through WebNavigationClient's static loader. onResume points only three of
 * WebNavigationClient's static fields at this screen and leaves the others as the previous screen
 * set them.
 */
package it.telberio.libero.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.android.gms.analytics.l;

import it.telberio.libero.R;
import it.telberio.libero.config.Debug;
import it.telberio.libero.util.LiberoUtils;
import it.telberio.libero.overlay.DetailTitleChromeClient;
import it.telberio.libero.overlay.WebNavigationClient;
import it.telberio.libero.volley.VolleyApplication;

public class GenericWebViewActivity extends AppCompatActivity {

    private static final String TAG = GenericWebViewActivity.class.getSimpleName();
    private CoordinatorLayout coordinatorLayout;
    private l tracker;
    /**
     * Read once from URL_KEY and reused by onResume for the offline reload.
     */
    private String url;

    /* OFFLINE */
    private ImageView noInternetView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generic_web_view);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Coloro icona chiusura
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_clear_black_24dp);
        if (drawable != null) {
            // mutate() keeps the grey tint on this instance only, not on other drawables loaded
            // from the same resource.
            drawable.mutate();
            drawable.setColorFilter(ContextCompat.getColor(this, R.color.grey_dark_text), PorterDuff.Mode.SRC_ATOP);
        }

        ActionBar actionBar = getDelegate().getSupportActionBar();
        // getExtras() returns null when the intent carries no extras, so launching without them
        // fails here; a missing TITLE_KEY just leaves the title null.
        Bundle bundle = getIntent().getExtras();
        actionBar.setTitle(bundle.getString("TITLE_KEY"));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(drawable);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Get the tracker
        tracker = ((VolleyApplication) getApplication()).getDefaultTracker();

        url = getIntent().getExtras().getString("URL_KEY");

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_generic_webview);
        noInternetView = (ImageView) findViewById(R.id.iv_noInternet);

        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // GONE, unlike the INVISIBLE used in DetailActivity, means the bar takes no layout space
        // until it is shown.
        progressBar.setVisibility(View.GONE);

        WebView webView = (WebView) findViewById(R.id.webview);

        WebSettings webSettings = webView.getSettings();

        // Abilito JavaScript
        webSettings.setJavaScriptEnabled(true);
        // Enable cache interna
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);

        webSettings.setGeolocationEnabled(true);

        CookieManager cookieManager = CookieManager.getInstance();

        // From Lollipop (API 21), third-party cookie acceptance is set per WebView; earlier
        // versions only have the global setAcceptCookie switch, which is used instead.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        } else {
            cookieManager.setAcceptCookie(true);
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // chromium, enable hardware acceleration
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            // older android version, disable hardware acceleration
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Null stands in for the floating button this layout does not have.
        webView.setWebChromeClient(new DetailTitleChromeClient(this, null));
        // Listener per gestire la navigazione
        webView.setWebViewClient(new WebNavigationClient(this, coordinatorLayout, null, progressBar, null, null, null, webView, null, noInternetView, tracker));
        if (Debug.debug) Log.d(TAG, "Url = " + url);
        String referer = getIntent().getStringExtra("REFERER");

        // A missing REFERER extra passes null as the second argument.
        WebNavigationClient.loadUrlOrShowOffline(url, referer);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()==android.R.id.home){
            if (Debug.debug) Log.d(TAG, "Clicco UP");
            Intent intent = new Intent();
            intent.putExtra("child_activity", "share");
            setResult(Activity.RESULT_OK, intent);
            // Both exits report child_activity as share, not detail, so the caller's result
            // handler can tell the two screens apart.
            finish();
        }
        // Returns true for every item, so items other than home are consumed without any action.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only these three statics are updated; webView, the fabs and swipeRefresh keep whatever a
        // previously resumed activity assigned.
        WebNavigationClient.activity = this;
        WebNavigationClient.offlineView = noInternetView;
        WebNavigationClient.coordinatorLayout = coordinatorLayout;

        // Controllo la connessione
        if(!LiberoUtils.isNetworkAvailable(this)){
            if(Debug.debug) Log.d(TAG, "OnResume GenericWebViewActivity non c'è internet, chiamo launchUrl");
            WebNavigationClient.loadUrlOrShowOffline(url, GenericWebViewActivity.class.getSimpleName());
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN){
            switch (keyCode){
                case KeyEvent.KEYCODE_BACK:

                    Intent intent = new Intent();
                    intent.putExtra("child_activity", "share");
                    setResult(Activity.RESULT_OK, intent);
                    // Back always finishes this screen without moving through the WebView's
                    // history, unlike DetailActivity.
                    finish();

                    return true;

            }
        }

        return super.onKeyDown(keyCode, event);
    }

}
