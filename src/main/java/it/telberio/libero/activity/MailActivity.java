/*
 * Hosts a WebView that shows a mobile mail site, sets up its settings, cookies and toolbar, and
 * loads either a URL passed in the launching intent or a fixed default address. The back key and
 * the toolbar's Up button walk the WebView history or close the screen, returning RESULT_OK with a
 * "child_activity" extra of "mail". When the page requests an attachment address,
 * MailWebViewClient calls checkStoragePermission. That call either attaches MailDownloadListener
 * right away or asks for storage permissions, whose answer arrives later in
 * onRequestPermissionsResult. onPause removes the listener again, and onResume points
 * WebNavigationClient's static fields at this activity's views.
 */
package it.telberio.libero.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.android.gms.analytics.l;

import it.telberio.libero.R;
import it.telberio.libero.config.Debug;
import it.telberio.libero.dialog.AttachmentsPermissionDialog;
import it.telberio.libero.util.LiberoUtils;
import it.telberio.libero.overlay.WebNavigationClient;
import it.telberio.libero.volley.VolleyApplication;

/**
 * Also serves as the listener type for AttachmentsPermissionDialog, which this activity shows when
 * storage permission is denied but a rationale may still be shown.
 */
public class MailActivity extends AppCompatActivity implements
        AttachmentsPermissionDialog.AttachmentsDialogListener {

    public static final String TAG = MailActivity.class.getSimpleName();
    /**
     * Shared by the setup in onCreate, the back-key handling and the download-listener toggling in
     * enableDownloads and onPause.
     */
    private WebView webView;

    private CoordinatorLayout coordinatorLayout;
    private ImageView noInternetImage;
    /**
     * Taken from the application in onCreate and passed to every LiberoUtils analytics call here,
     * so it is null before onCreate runs.
     */
    private l tracker;

    /**
     * MailWebViewClient shows this bar when a page starts loading and hides it when loading
     * finishes; it starts out invisible.
     */
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail);
        if (Debug.debug) Log.d(TAG, "onCreate()");

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // The clear icon becomes the Up indicator; mutate() gives this drawable its own state, so
        // the grey filter does not tint other users of the same resource.
        Drawable upArrow = ContextCompat.getDrawable(this,
                R.drawable.ic_clear_black_24dp);  //ic_clear_black_24dp
        if(upArrow!=null){
            upArrow.mutate();
            upArrow.setColorFilter(ContextCompat.getColor(this, R.color.grey_dark_text), PorterDuff.Mode.SRC_ATOP);
        }

        // Dereferenced without a null check, so setSupportActionBar must run before this line.
        ActionBar actionBar = getDelegate().getSupportActionBar();
        actionBar.setTitle(this.getString(R.string.toolbar_mail));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeAsUpIndicator(upArrow);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // The cast requires the manifest's application class to be VolleyApplication, or a
        // ClassCastException is thrown here.
        VolleyApplication application = (VolleyApplication) getApplication();
        tracker = application.getDefaultTracker();

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_mail);

        noInternetImage = (ImageView) findViewById(R.id.iv_noInternet);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);

        webView = (WebView) findViewById(R.id.webview);

        WebSettings webSettings = webView.getSettings();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        webSettings.setSaveFormData(true);
        webSettings.setSavePassword(false);

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true); //Supporto allo zoom
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        /* APP CACHE */
        webSettings.setAppCacheEnabled(true);


        /* COOKIE MANAGEMENT */
        CookieManager cm = CookieManager.getInstance();
        // CookieManager is a process-wide singleton, so these cookie settings apply to every
        // WebView in the app, not just this one.
        cm.setAcceptCookie(true);
        CookieManager.setAcceptFileSchemeCookies(true);

        // setAcceptThirdPartyCookies exists only from API 21, hence the version check; older
        // devices keep the platform default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cm.setAcceptThirdPartyCookies(webView, true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }

        webSettings.setDatabaseEnabled(true);
        // getDir creates the private "databases" directory if it is missing and returns its path
        // for the WebView's database storage.
        String databasePath = this.getApplicationContext().getDir("databases",
                Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(databasePath);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);

        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true); //Supporto allo zoom
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        // Hardware layer from KitKat upward, software rendering below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null); //In alternativa a HARDWARE
        }

        // Given this activity so it can finish the screen when the home-page URL is requested.
        MailWebViewClient webViewClient = new MailWebViewClient(this);
        webView.setWebViewClient(webViewClient);

        MailChromeClient mailChromeClient = new MailChromeClient();
        webView.setWebChromeClient(mailChromeClient);

        String oldUserAgent = webView.getSettings().getUserAgentString();
        if (Debug.debug) Log.d(TAG, "Ecco il vecchio user-agent: " + oldUserAgent);

        final Intent intent = getIntent();
        // The "Referer" extra is only logged and never sent with the request.
        String referrer = intent.getStringExtra("Referer");
        if (Debug.debug) Log.d(TAG, "Ecco il referer: " + referrer);

        String vetrinaUrl = intent.getStringExtra("mail_url_vetrina");
        if (vetrinaUrl != null && !vetrinaUrl.isEmpty() && isWebUrl(vetrinaUrl)){
            webView.loadUrl(vetrinaUrl);
        }
        else {
            webView.loadUrl("https://m.libero.it/mail");
        }
    }

    private static boolean isWebUrl(String url) {
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every menu item, but only Up does work: it logs the click, sets
        // RESULT_OK with the same extra as the back-key path, and finishes.
        if (item.getItemId() == android.R.id.home) {
            LiberoUtils.sendActionEvent(tracker, "TOOLBAR|CLOSE_MAIL_BUTTON_CLICKED");

            if (Debug.debug) Log.d(TAG, "Clicco UP");
            Intent parent = new Intent();
            parent.putExtra("child_activity", "mail");
            setResult(RESULT_OK, parent);
            finish();
        }
        return true;
    }

    @Override
    protected void onResume() {

        super.onResume();
        if (Debug.debug) Log.d(TAG, "onResume()");
        LiberoUtils.setScreenName(tracker, "MAIL");

        // Static fields, so after each resume WebNavigationClient refers to whichever activity
        // resumed most recently.
        WebNavigationClient.activity = this;
        WebNavigationClient.offlineView = noInternetImage;
        WebNavigationClient.coordinatorLayout = coordinatorLayout;
    }

    //IMPORTANTISSIMO!!! PERMETTE DI TORNARE INDIETRO ALLA PAGINA PRECEDENTE CON HISTORY NELLA STESSA WEBVIEW
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The decision uses the entry just before the current one: it goes back in the WebView
        // unless that entry is about:blank or the fixed mail address, in which case the screen
        // closes with a result. For example, history [about:blank, inbox] at index 1 closes the
        // screen instead of showing a blank page.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    LiberoUtils.sendActionEvent(tracker, "SOFTKEY|BACK_BUTTON_CLICKED");

                    WebBackForwardList wbl = webView.copyBackForwardList();
                    // At index 0 the lookup at -1 gives null, so the else branch closes the
                    // screen.
                    if(wbl.getItemAtIndex(wbl.getCurrentIndex() - 1) != null) {
                        String url = wbl.getItemAtIndex(wbl.getCurrentIndex() - 1).getUrl();
                        if (webView.canGoBack() && !url.equals("about:blank") && !url.equals("http://m.mail.virgilio.it/m/wmm/virgilio")) {
                            if(Debug.debug) Log.d(TAG, "BACK URL = "+url);
                            webView.goBack();

                        } else if(webView.canGoBack() && (url.equals("about:blank") || url.equals("http://m.mail.virgilio.it/m/wmm/virgilio"))) {
                            Intent parent = new Intent();
                            parent.putExtra("child_activity", "mail");
                            setResult(RESULT_OK, parent);
                            finish();
                        }

                    } else {
                        Intent parent = new Intent();
                        parent.putExtra("child_activity", "mail");
                        setResult(RESULT_OK, parent);
                        finish();
                    }
                    // The back key is consumed in every branch, so the default Activity back
                    // handling never runs for it.
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Static and only logs; no action is taken.
     */
    public static void onPositiveClick() {
        if (Debug.debug) Log.d(TAG, "Ho cliccato sul bottone positivo, per ora non faccio nulla");
    }

    public final void checkStoragePermission(MailActivity activity) {
        if (Debug.debug) Log.d(TAG, "checkPermission called");

        // Both storage permissions must already be granted to attach the download listener at
        // once; otherwise both are requested with code 0 and the listener is attached, if at all,
        // only later in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            if (Debug.debug) Log.d(TAG, "Permesso accordato dal manifest oppure già accordato da dialog, posso scaricare gli allegati..");
            enableDownloads();
        } else {
            if (Debug.debug) Log.d(TAG, "checkPermission permesso negato");

            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 0, the one used in checkStoragePermission, is handled; an empty
        // grantResults, as when the request is cancelled, counts as denied.
        switch (requestCode) {
            case 0: {
                // grantResults follows the order of the requested array, so index 0 is
                // READ_EXTERNAL_STORAGE's result.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (Debug.debug) Log.d(TAG, "Permesso accordato, posso scaricare gli allegati..");
                    enableDownloads();
                }
                else {
                    if (Debug.debug) Log.d(TAG, "Permesso negato, non faccio nulla");
                    // Both flags false (for instance after "don't ask again") means only a log
                    // line; if either is true the explanation dialog is shown.
                    boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    boolean showRationale2 = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE);

                    if (showRationale == false && showRationale2 == false) {
                        if (Debug.debug) Log.d(TAG, "shouldShowRequestPermissionRationale è false");
                    }
                    else {
                        if (Debug.debug) Log.d(TAG, "shouldShowRequestPermissionRationale è true");
                        if(Debug.debug) Log.d(TAG, "showNoAttachmentsDialog()");

                        AttachmentsPermissionDialog dialog = new AttachmentsPermissionDialog();

                        dialog.show(getFragmentManager(), "NoAttachmentsDialogFragment");
                    }
                }
                return;
            }
        }
    }

    /**
     * Installs a new listener on each call; because onPause clears it, downloads stay off after a
     * pause until checkStoragePermission runs again.
     */
    private void enableDownloads() {
        webView.setDownloadListener(new MailDownloadListener(this));
    }

    @Override
    protected void onPause() {
        webView.setDownloadListener(null);
        super.onPause();
    }

    private final class MailChromeClient extends WebChromeClient {
        @Override
        public final void onExceededDatabaseQuota(final String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            if(Debug.debug) Log.d(TAG, "onExceededDatabaseQuota estimatedSize: " + estimatedSize + " currentQuota: " + currentQuota + "  totalUsedQuota: " + totalUsedQuota);
            // Grants twice the estimated size, so a 5 MB estimate yields a 10 MB quota.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }
    }

    private final class MailWebViewClient extends WebViewClient {

        private Activity activity = null;

        public MailWebViewClient(Activity activity) {

            this.activity = activity;
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (Debug.debug) Log.d(TAG, "shouldOverrideUrlLoading() -> url = " + url);

            //Gestione del download
            if (url.startsWith("http://m.mailbeta.libero.it/m/attachment/file/INBOX/")) {
                // The permission request is asynchronous, so this method returns before the user
                // answers.
                checkStoragePermission(MailActivity.this); //E' un messaggio asincrono!
            }
            else if (url.equals(activity.getResources().getString(R.string.LIBERO_TOOLBAR_HP_URL))) {
                // Finishes without calling setResult, unlike the back and Up paths.
                activity.finish();
            }
            // Always false, so the WebView loads every URL itself, the attachment and home-page
            // URLs included.
            return false;
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            if (Debug.debug) Log.d(TAG, "onPageFinished() -> url = " + url);

            if (Debug.debug) Log.d(TAG, "UserAgent onPageFinished: " + view.getSettings().getUserAgentString());

            // Forces the bar to hidden and full whatever the progress was.
            progressBar.setVisibility(View.INVISIBLE);
            progressBar.setProgress(100);
            super.onPageFinished(view, url);
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (Debug.debug) Log.d(TAG, "onPageStarted() -> url = " + url);

            // The reset happens only when the bar is not already shown, so a redirect during a
            // visible load does not restart it from 0.
            if (!progressBar.isShown()) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(0);
            }

            CookieManager cookieManager = CookieManager.getInstance();
            // Cookies for a fixed domain are read only for the debug log below.
            String cookie = cookieManager.getCookie(".portal.example");
            // Only whether a session cookie exists is logged, never its value
            if(Debug.debug) Log.d(TAG, "Cookie libero onPageStarted: " + (cookie != null ? "present" : "absent"));
            if(Debug.debug) Log.d(TAG, "UserAgent onPageStarted: "+view.getSettings().getUserAgentString());

            super.onPageStarted(view, url, favicon);
        }

        @Override
        public final void onPageCommitVisible(WebView view, String url) {
            // Called only on API 23 and later; it just logs.
            if (Debug.debug) Log.d(TAG, "onPageCommitVisible() -> url = " + url);
            super.onPageCommitVisible(view, url);
        }

        @Override
        public final void onReceivedError(WebView view,WebResourceRequest request, WebResourceError error) {
            // This request-based overload is called only on API 23 and later and adds nothing
            // beyond a log line.
            if (Debug.debug) Log.d(TAG, "onReceivedError()");
            super.onReceivedError(view, request, error);
        }

        @Override
        public final void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }
    }
}
