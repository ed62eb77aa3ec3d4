/*
 * Shows one detail page in a configured WebView and decides when back or up leave the screen
 * instead of moving through page history. onCreate builds the views, tints the floating buttons,
 * configures the WebView and cookies, attaches a title chrome client and a WebNavigationClient
 * that receives the views, and then starts the load through WebNavigationClient's static loader.
 * onResume rewrites WebNavigationClient's static fields with this activity's views, so that shared
 * state follows whichever screen resumed last. detailUrl comes from the intent, changes on back
 * navigation, and is reused by the browser, share and offline-reload actions.
 */
package it.telberio.libero.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.CookieManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.android.gms.analytics.l;

import it.telberio.libero.R;
import it.telberio.libero.config.Debug;
import it.telberio.libero.custom.CustomSwipeToRefresh;
import it.telberio.libero.util.LiberoUtils;
import it.telberio.libero.overlay.DetailTitleChromeClient;
import it.telberio.libero.overlay.WebNavigationClient;
import it.telberio.libero.volley.VolleyApplication;

public class DetailActivity extends AppCompatActivity {

    /**
     * Used as the log tag, and logging happens only when Debug.debug is set.
     */
    static final String TAG = DetailActivity.class.getSimpleName();
    WebView webView;
    private CoordinatorLayout coordinatorLayout;
    private ActionBar actionBar;
    /**
     * Starts as the intent's detail_url_key extra; back navigation replaces it with the previous
     * history entry's URL, so share, open-in-browser and the offline reload all act on the page
     * being shown.
     */
    public String detailUrl;
    private l tracker;
    private ImageView noInternetView;
    private FloatingActionButton fabAdd, fabHome, fabMail;
    CustomSwipeToRefresh swipeContainer;

    /**
     * Kept in a field so onStop can remove the same instance that onStart registered; each start
     * creates a fresh DetailScrollListener.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Kept in a field because onPrepareOptionsMenu turns the up button on and off according to
        // the title.
        actionBar = getDelegate().getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Get tracker
        tracker = ((VolleyApplication) getApplication()).getDefaultTracker();

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_detail);
        noInternetView = (ImageView) findViewById(R.id.iv_noInternet);
        fabAdd = (FloatingActionButton) findViewById(R.id.fab_add);
        fabMail = (FloatingActionButton) findViewById(R.id.fab_mail);
        fabHome = (FloatingActionButton) findViewById(R.id.fab_home);

        int accentColor = ContextCompat.getColor(this, R.color.colorAccent);
        PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;

        // Home icon
        Drawable homeIcon = ContextCompat.getDrawable(this, R.drawable.ic_home_white_48dp);
        // SRC_ATOP paints the accent color only over the icon's opaque pixels, so the home shape
        // is kept and only its color changes.
        homeIcon.setColorFilter(accentColor, mode);
        fabHome.setImageDrawable(homeIcon);

        // Mail icon
        Drawable mailIcon = ContextCompat.getDrawable(this, android.R.drawable.ic_dialog_email);
        mailIcon.setColorFilter(accentColor, mode);
        fabMail.setImageDrawable(mailIcon);

        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Starts hidden; the bar is handed to WebNavigationClient below, which shares it from then
        // on.
        progressBar.setVisibility(View.INVISIBLE);

        Intent intent = getIntent();
        // No null check here, so a missing extra leaves detailUrl null for the first load and for
        // every later use.
        detailUrl = intent.getStringExtra("detail_url_key");

        // Swipe to refresh
        swipeContainer = (CustomSwipeToRefresh) findViewById(R.id.swipe_container);

        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(R.color.colorFloatingBtn);

        // Add swipe listener
        swipeContainer.setOnRefreshListener(new DetailRefreshListener(this));


        webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();

        // Abilito JavaScript
        webSettings.setJavaScriptEnabled(true);

        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAppCacheEnabled(true);

        //rimuovo le scrollbar
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);

        //impostazione zoom
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);

        webSettings.setDomStorageEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);
        webSettings.setEnableSmoothTransition(true);
        webSettings.setDomStorageEnabled(true);

        // KITKAT is API 19; from there the WebView draws on a hardware layer, and older versions
        // fall back to a software layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // chromium, enable hardware acceleration
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            // older android version, disable hardware acceleration
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Add alpha to frameLayout
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frame_layout);
        // Alpha runs from 0 to 255, so 0 makes the frame's background drawable fully transparent
        // while its children still draw.
        frameLayout.getBackground().setAlpha(0);

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Set before any load so the first request to that domain already carries the cookie.
        cookieManager.setCookie(".portal.example", "vlocal_city=");

        webView.setWebChromeClient(new DetailTitleChromeClient(this, fabAdd));

        // Listener per gestire la navigazione
        webView.setWebViewClient(new WebNavigationClient(this, coordinatorLayout,
                frameLayout, progressBar, fabAdd, fabHome, fabMail, webView, swipeContainer, noInternetView, tracker));

        // Runs only after both clients are attached, so the first load goes through
        // WebNavigationClient; the MainActivity name is the second argument, the slot
        // GenericWebViewActivity fills from its REFERER extra.
        WebNavigationClient.loadUrlOrShowOffline(detailUrl, MainActivity.class.getSimpleName());

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_detail, menu);
        MenuItem shareItem = menu.findItem(R.id.action_share);
        Drawable drawable = shareItem.getIcon();
        if (drawable != null) {
            // mutate() gives this drawable its own state, so the tint does not spread to other
            // drawables loaded from the same resource.
            drawable.mutate();
            drawable.setColorFilter(ContextCompat.getColor(this, R.color.grey_dark_text), PorterDuff.Mode.SRC_ATOP);
        }

        return true;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Apertura del menu della action bar di supporto
        if (featureId == AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR) {
            LiberoUtils.sendActionEvent(tracker, "TOOLBAR|MORE_BUTTON_CLICKED");
        }
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_browser) {
            LiberoUtils.sendActionEvent(tracker, "TOOLBAR|OPEN_IN_BROWSER_CLICKED");
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(detailUrl));
            startActivity(i);
        } else if (id == R.id.action_share) {
            LiberoUtils.sendActionEvent(tracker, "TOOLBAR|SHARE_BUTTON_CLICKED");
            Intent shareIntent = LiberoUtils.createShareIntent(detailUrl);
            startActivity(shareIntent);
        } else if (id == android.R.id.home) {
            // Se clicco sulla X dalla toolbar del dettaglio
            LiberoUtils.sendActionEvent(tracker, "TOOLBAR|UP_BUTTON_CLICKED");
            // Matches the back-key exit: RESULT_OK with child_activity set to detail, and loading
            // is stopped before finish().
            Intent intent = new Intent();
            intent.putExtra("child_activity", "detail");
            setResult(Activity.RESULT_OK, intent);
            webView.stopLoading();
            finish();

        }

        // Returns true for every item, handled or not, so super is never consulted.
        return true;

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        //Se ho un caricamento pagina prima dei caricare inizialente la webview ecc..
        if (actionBar.getTitle() != null && (actionBar.getTitle().equals(getString(R.string.toolbar_loading)) || actionBar.getTitle().equals(""))) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            return false;
        } else {
            actionBar.setDisplayHomeAsUpEnabled(true);
            return true;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only ACTION_DOWN events are handled here; any other action, and any other key, falls
        // through to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:

                    // Strategia: chiudo l'activity se si arriva su about:blank
                    // (ovvero è possibile tornare sulla mainActivity), altrimenti si torna indietro sulla pagina aperta

                    LiberoUtils.sendActionEvent(tracker, "SOFTKEY|BACK_BUTTON_CLICKED");

                    WebBackForwardList webBackForwardList = webView.copyBackForwardList();
                    // Aggiornamento url
                    if (webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex() - 1) != null) {
                        String newUrl = webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex() - 1).getUrl();

                        if (webView.canGoBack() && !newUrl.equals("about:blank")) {
                            webView.goBack();
                            detailUrl = newUrl;
                        } else if (webView.canGoBack() && newUrl.equals("about:blank")) {
                            Intent intent = new Intent();
                            intent.putExtra("child_activity", "detail");
                            setResult(Activity.RESULT_OK, intent);
                            webView.stopLoading();
                            finish();
                        }
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("child_activity", "detail");
                        setResult(Activity.RESULT_OK, intent);
                        webView.stopLoading();
                        finish();
                    }
                    // The key is consumed in every back case, including when a previous entry
                    // exists but canGoBack() is false and neither inner branch runs.
                    return true;

            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        scrollListener = new DetailScrollListener(this);

        swipeContainer.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    @Override
    protected void onStop() {

        // Removed before super.onStop() so the view tree holds no listener tied to this activity
        // while it is stopped.
        swipeContainer.getViewTreeObserver().removeOnScrollChangedListener(scrollListener); // Remove scroll listener

        super.onStop();
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Send ScreenName
        LiberoUtils.setScreenName(tracker, "DETAIL");

        // Setta activity sull'activty corrente
        WebNavigationClient.activity = this;
        // These are static fields, so assigning them on every resume points WebNavigationClient's
        // shared state back at this activity's views after another screen has replaced some of
        // them.
        WebNavigationClient.webView = webView;
        WebNavigationClient.mainFab = fabAdd;
        WebNavigationClient.homeFab = fabHome;
        WebNavigationClient.mailFab = fabMail;
        WebNavigationClient.offlineView = noInternetView;
        WebNavigationClient.coordinatorLayout = coordinatorLayout;
        WebNavigationClient.swipeRefresh = swipeContainer;

        // Controllo la connessione
        if(!LiberoUtils.isNetworkAvailable(this)){
            // The loader is called again here only when there is no network, with this activity's
            // name as the second argument; with a connection, resuming leaves the current page as
            // it is.
            if(Debug.debug) Log.d(TAG, "OnResume DetailActivity non c'è internet, chiamo launchUrl");
            WebNavigationClient.loadUrlOrShowOffline(detailUrl, DetailActivity.class.getSimpleName());
        }


    }

}
