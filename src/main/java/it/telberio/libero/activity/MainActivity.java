/*
 * Runs the main screen: a WebView with the home page plus a location check that reports the device
 * position to a server. onCreate sets up the WebView, cookies and a GoogleApiClient, then checks
 * the fine-location permission. Once it is granted, checkLocationService builds the
 * LocationRequest, connects the client and loads the home URL, and onConnected then runs
 * startLocationUpdates. That method and onLocationChanged compare each fix with a pair kept in
 * default SharedPreferences, rounded up to four decimals, and only a new or first position is
 * stored and sent through Volley. onStop resets the stored pair, so each return to the foreground
 * counts as a new position.
 */
package it.telberio.libero.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.android.gms.analytics.l;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import it.telberio.libero.R;
import it.telberio.libero.config.Debug;
import it.telberio.libero.custom.CustomSwipeToRefresh;
import it.telberio.libero.customtabs.CustomTabsHelper;
import it.telberio.libero.dialog.LocationPermissionDialog;
import it.telberio.libero.overlay.WebNavigationClient;
import it.telberio.libero.util.LiberoUtils;
import it.telberio.libero.volley.VolleyApplication;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.List;

public class MainActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener, LocationPermissionDialog.LocationDialogListener {

    /**
     * Package-private, like webView; the refresh listener set in onCreate and the scroll listener
     * added in onStart are both constructed with this activity.
     */
    CustomSwipeToRefresh swipeContainer;
    WebView webView;
    public static final String TAG = MainActivity.class.getSimpleName();
    private CoordinatorLayout coordinatorLayout;
    private ImageView offlineView;
    private ProgressBar progressBar;
    /**
     * Obtained from the application in onCreate, then passed to WebNavigationClient and to the
     * LiberoUtils event and screen-name calls.
     */
    private l appTracker;
    /**
     * Held so that onStop removes the exact instance onStart added; onStart creates a new one each
     * time.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollListener;
    /**
     * Built once in onCreate but connected only by checkLocationService, onStart or
     * onConnectionSuspended, and disconnected in onStop or after a fix in onLocationChanged.
     */
    protected GoogleApiClient apiClient;
    /**
     * Stays null until checkLocationService runs, which happens only once the location permission
     * is granted; onStart treats null as location never set up.
     */
    private LocationRequest locationRequest;
    // false se si rientra da un'altra activity
    private boolean locationPending = true;

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //  Si abilita toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Si nasconde il titolo di default presente nella toolbar
        ActionBar actionBar = getDelegate().getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);

        this.appTracker = ((VolleyApplication) getApplication()).getDefaultTracker();


        // Elementi per handling no internet
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_main);
        this.offlineView = (ImageView) findViewById(R.id.iv_noInternet);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Hidden until sendLocationToServer shows it for the server call.
        this.progressBar.setVisibility(View.INVISIBLE);
        this.swipeContainer = (CustomSwipeToRefresh) findViewById(R.id.swipe_container);
        this.swipeContainer.setColorSchemeResources(R.color.colorFloatingBtn);
        this.swipeContainer.setOnRefreshListener(new RefreshListener(this));


        // Elementi per componenti webView
        this.webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        // JavaScript Enabled
        webSettings.setJavaScriptEnabled(true);
        this.webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setSupportZoom(true);
        this.webView.getSettings().setBuiltInZoomControls(false);
        this.webView.getSettings().setDisplayZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // getDir creates the private databases directory when it is missing, so the path handed to
        // the WebView exists.
        String databasePath = this.getApplicationContext().getDir("databases", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(databasePath);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        // Hardware layers from KitKat on, software layers on older releases.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            this.webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            this.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // With the app cache off and LOAD_NO_CACHE, each page load goes to the network instead of
        // a local cache.
        this.webView.getSettings().setAppCacheEnabled(false);
        this.webView.getSettings().setAppCacheMaxSize(1);
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The same views are also copied into WebNavigationClient's static fields in onResume,
        // which is where they are refreshed for this screen on every resume.
        this.webView.setWebViewClient(new WebNavigationClient(this, coordinatorLayout, null,
                progressBar, null, null, null, webView,
                swipeContainer, offlineView, appTracker));
        this.locationPending = true;

        // Inizializzo l'oggetto per connettermi alle API di Google
        GoogleApiClient.Builder apiClientBuilder = new GoogleApiClient.Builder(this);
        com.google.android.gms.common.internal.c_2.a(this, "Listener must not be null");
        apiClientBuilder.d.add(this);
        com.google.android.gms.common.internal.c_2.a(this, "Listener must not be null");
        apiClientBuilder.e.add(this);
        Api<?> locationApi = LocationServices.API;
        com.google.android.gms.common.internal.c_2.a(locationApi, "Api must not be null");
        apiClientBuilder.c.put(locationApi, null);
        List scopes = Collections.emptyList();
        apiClientBuilder.b.addAll(scopes);
        apiClientBuilder.a.addAll(scopes);
        // Nothing is connected here; the client stays idle until connect() is called, so
        // onConnected and onConnectionSuspended cannot fire before the permission flow starts it.
        this.apiClient = apiClientBuilder.build();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        CookieManager.setAcceptFileSchemeCookies(true);
        // setAcceptThirdPartyCookies exists only from Lollipop on; older releases keep their
        // default behaviour.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
        // Must come after apiClient is built and the WebView is set up, because an already granted
        // permission leads straight to checkLocationService, which connects the client and loads
        // the home URL.
        checkLocationPermission(this);
    }

    // Toolbar handling
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Freccia indietro
        if (id == android.R.id.home) {
            // The toolbar home arrow becomes a synthetic back key press, so it follows the same
            // path as the hardware back button.
            dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            return true;
        }

        // Click on mail
        if (id == R.id.action_mail) {
            if (Debug.debug) Log.d(TAG,"Click sulla mail nella toolbar");
            LiberoUtils.sendActionEvent(appTracker,"TOOLBAR|MAIL_BUTTON_CLICKED");
            // The installed mail app is preferred; otherwise the choice between a custom tab and
            // the in-app MailActivity depends only on VolleyApplication.analyticsEnabled.
            boolean appMailInstalled = LiberoUtils.isPackageInstalled("it.telberio.mail",getBaseContext().getPackageManager());
            if (appMailInstalled){
                // La app mail è installata, la lancio
                if (Debug.debug) Log.d(TAG, "Lancio la app mail");
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage("it.telberio.mail");
                startActivity(launchIntent);
            } else {
                if (Debug.debug) Log.d(TAG, "lancio la mail");
                if (VolleyApplication.analyticsEnabled) {
                    if (Debug.debug) Log.d(TAG, "Chrome Custom Tabs installati!");
                    Uri url = Uri.parse("https://m.portal.example/mail");
                    CustomTabsHelper.openCustomTab(this,url);
                } else {
                    if (Debug.debug) Log.d(TAG, "Chrome Custom Tabs non installati!");
                    Intent intentMail = new Intent(MainActivity.this, MailActivity.class);
                    // Request code 0 brings control back to onActivityResult, where the returned
                    // child_activity extra clears locationPending.
                    startActivityForResult(intentMail, 0);
                }

            }

        }

        // The mail branch does not return early, so its result is whatever the superclass returns.
        return super.onOptionsItemSelected(item);
    }

    // Implements LocationListener methods
    @Override
    public final void onLocationChanged(Location location) {
        // Mantengo in shared preferences
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        // A missing key yields the same default that onStop writes, so a first run and a cleared
        // pair are treated alike.
        double sharedPrefsLatitude = Double.longBitsToDouble
                (sharedPrefs.getLong
                        (this.getString(R.string.prefs_latitude_key),
                                -99999999L));
        double sharedPrefsLongitude = Double.longBitsToDouble
                (sharedPrefs.getLong
                        (this.getString(R.string.prefs_longitude_key)
                                , -99999999L));
        final double latitude = location.getLatitude();
        final double longitude = location.getLongitude();

        if (Debug.debug)
            Log.d(TAG, "Location before cut. Old = (" + sharedPrefsLatitude +
                    ", " + sharedPrefsLongitude + ")");
        if (Debug.debug)
            Log.d(TAG, "Location before cut. New = (" + latitude +
                    ", " + longitude + ")");

        // Le coordinate azzerate (-99999999L) si rileggono come NaN
        if (!Double.isNaN(sharedPrefsLatitude) && !Double.isNaN(sharedPrefsLongitude)) {
            // arrotondo a quattro cifre decimali
            double newLatitude = Math.ceil (latitude * 10000) / 10000;
            // Rounding up to a 0.0001-degree grid: 45.12341 and 45.12349 both give ceil(451234.1
            // or 451234.9) = 451235, i.e. 45.1235, and count as the same place; for a negative
            // value, -7.12345 gives ceil(-71234.5) = -71234, i.e. -7.1234.
            double newLongitude = Math.ceil(longitude * 10000) / 10000;
            double oldLatitude = Math.ceil(sharedPrefsLatitude * 10000) / 10000;
            double oldLongitude = Math.ceil(sharedPrefsLongitude * 10000) / 10000;
            if (Debug.debug) Log.d(TAG, "Location after cut. Old = (" + oldLatitude +
                    ", " + oldLongitude + ")");
            if (Debug.debug) Log.d(TAG, "Location after cut. New = (" + newLatitude +
                    ", " + newLongitude + ")");

            // Within the same grid cell nothing is stored or sent, but updates still stop and the
            // client disconnects, so a matching fix ends this connection's updates.
            if (oldLatitude == newLatitude && oldLongitude == newLongitude) {
                if (Debug.debug) Log.d(TAG, "Sono uguali, non faccio nulla");
                // Stoppo l'aggiornamento della location se sono connesso
                if (this.apiClient != null && this.apiClient.isConnected()) {
                    if (Debug.debug) Log.d(TAG, "Rimuovo l'aggiornamento delle coordinate e disconnetto le API di Google");

                    this.stopLocationUpdates();

                    // Disconnettiamo le API di Google
                    this.apiClient.disconnect();

                }
                return;
            }
        }

        // Se sono qui allora la location è cambiata
        if (Debug.debug) Log.d(TAG, "La location \u00e8 cambiata, setto il cookie");
        // The raw, unrounded coordinates are stored; rounding is redone on each comparison, so the
        // stored pair keeps full precision.
        SharedPreferences.Editor sharedPrefsEditor = sharedPrefs.edit();
        sharedPrefsEditor.putLong(this.getString(R.string.prefs_latitude_key),
                Double.doubleToLongBits(location.getLatitude()));
        sharedPrefsEditor.putLong(this.getString(R.string.prefs_longitude_key),
                Double.doubleToLongBits(location.getLongitude()));
        sharedPrefsEditor.apply();

        // Stoppo l'aggiornamento della location se sono connesso
        if (this.apiClient != null && this.apiClient.isConnected() ) {
            if (Debug.debug) Log.d(TAG, "Rimuovo l'aggiornamento delle coordinate e disconnetto le API di Google");

            this.stopLocationUpdates();

            // Disconnettiamo le API di Google
            this.apiClient.disconnect();

        }

        // Reached only when the fix differs from the stored pair or no pair was stored, and it
        // runs whether or not the client was still connected.
        sendLocationToServer(location);

    }

    @Override
    public final void onConnected(Bundle bundle) {
        if (Debug.debug) Log.d(TAG, "Connesso, chiamo la startLocationUpdates");
        // Called by the client after each successful connect(), so every connect path in this
        // class continues here.
        startLocationUpdates();
    }

    @Override
    public final void onConnectionSuspended(int cause) {
        Log.d(TAG, "GoogleApiClient connection suspended");
        // Se c'è stato un suspend, riconnetto il client Google
        if (this.apiClient != null && this.locationPending) {
            this.apiClient.connect();
        }

    }

    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult) {
        // A failed connection is only logged with no retry, so nothing is sent until a later
        // onStart connects again.
        Log.d(TAG, "GoogleApiClient connection failed");

    }

    private void startLocationUpdates() {
        if (Debug.debug) Log.d(TAG,"Sono nella startLocationUpdates");
        // Without fine-location permission this method does nothing at all, not even the update
        // request below.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (Debug.debug) Log.d(TAG, "Chiedo le coordinate a Google..nel frattempo controllo la lastKnownLocation");
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                if (Debug.debug) Log.d(TAG, "Controllo la lastKnownLocation");
                // getLastLocation can return null when no fix is cached; that case clears the city
                // cookie instead of sending anything.
                final Location locationLastKnown = LocationServices.FusedLocationApi.getLastLocation(this.apiClient);

                if (locationLastKnown != null) {
                    if (Debug.debug) Log.d(TAG, "Last Known location non nulla = " +
                            + locationLastKnown.getLatitude() + ", "
                            + locationLastKnown.getLongitude() );
                    // Mantengo in shared preferences
                    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
                    SharedPreferences.Editor sharedPrefsEditor = sharedPrefs.edit();

                    double sharedPrefsLatitude = Double.longBitsToDouble
                            (sharedPrefs.getLong
                                    (this.getString(R.string.prefs_latitude_key),
                                            -99999999L));
                    double sharedPrefsLongitude = Double.longBitsToDouble
                            (sharedPrefs.getLong
                                    (this.getString(R.string.prefs_longitude_key)
                                            , -99999999L));

                    // Both stored values must be real numbers; if either reads back as NaN, the
                    // last-known fix is treated as new.
                    if (!Double.isNaN(sharedPrefsLatitude) && !Double.isNaN(sharedPrefsLongitude)) {
                        // Se le ultime coordinate memorizzate esistono

                        // arrotondo a quattro cifre decimali
                        double newLatitude = Math.ceil(locationLastKnown.getLatitude() * 10000) / 10000;
                        double newLongitude = Math.ceil(locationLastKnown.getLongitude() * 10000) / 10000;
                        double oldLatitude = Math.ceil(sharedPrefsLatitude * 10000) / 10000;
                        double oldLongitude = Math.ceil(sharedPrefsLongitude * 10000) / 10000;
                        if (Debug.debug) Log.d(TAG, "Preferences Location before cut. Old = ("
                                + oldLatitude +
                                ", " + oldLongitude + ")");
                        if (Debug.debug) Log.d(TAG, "Last Known Location before cut. New = ("
                                + newLatitude +
                                ", " + newLongitude + ")");

                        // Same four-decimal comparison as onLocationChanged: a different cell
                        // stores the raw fix and sends it, and no page load is started from this
                        // branch.
                        if ((newLatitude != oldLatitude ||
                                newLongitude != oldLongitude)) {
                            sharedPrefsEditor.putLong(this.getString(R.string.prefs_latitude_key),
                                    Double.doubleToLongBits(locationLastKnown.getLatitude()));
                            sharedPrefsEditor.putLong(this.getString(R.string.prefs_longitude_key),
                                    Double.doubleToLongBits(locationLastKnown.getLongitude()));
                            sharedPrefsEditor.apply();
                            if (Debug.debug) Log.d(TAG, "La LastKnownLocation \u00e8 diversa dalle ultime registrate, setto il cookie");
                            sendLocationToServer(locationLastKnown);
                        } else if (newLatitude == oldLatitude &&
                                newLongitude == oldLongitude){
                            // Se le Location sono uguali, allora non faccio nulla e carico la home page
                            if (Debug.debug) Log.d(TAG, "La LastKnownLocation \u00e8 uguale alle ultime registrate, non faccio nulla");
                            // Clear del browser
                            this.webView.clearCache(true);
                            // An unchanged position skips the server call, so the home page is
                            // loaded directly after clearing the WebView cache and history.
                            this.webView.clearHistory();
                            WebNavigationClient.loadUrlOrShowOffline("http://www.portal.example/index_app.php?adv_pocket=yes",MainActivity.class.getSimpleName());
                        }
                    } else {
                        // Le ultime location sono nulle, allora cambio
                        sharedPrefsEditor.putLong(this.getString(R.string.prefs_latitude_key),
                                Double.doubleToLongBits(locationLastKnown.getLatitude()));
                        sharedPrefsEditor.putLong(this.getString(R.string.prefs_longitude_key),
                                Double.doubleToLongBits(locationLastKnown.getLongitude()));
                        sharedPrefsEditor.apply();
                        if (Debug.debug) Log.d(TAG, "La LastKnownLocation \u00e8 diversa dalle ultime registrate (che sono nulle), setto il cookie");
                        sendLocationToServer(locationLastKnown);
                    }
                } else {
                    if (Debug.debug) Log.d(TAG, "LastKnownLocation Nulla: azzero il cookie e chiamo la url base");
                    // azzero il cookie
                    CookieManager cookieManager = CookieManager.getInstance();
                    // The city cookie is set with an empty value on the domain before the home
                    // page loads, so no earlier city is sent with that request.
                    cookieManager.setAcceptCookie(true);
                    cookieManager.setCookie(".portal.example", "vlocal_city=");
                    // Ricarico la pagina, se ho connessione
                    // Clear del browser
                    webView.clearCache(true);
                    webView.clearHistory();
                    WebNavigationClient.loadUrlOrShowOffline("http://www.portal.example/index_app.php?adv_pocket=yes",MainActivity.class.getSimpleName());
                }
            }
            if (Debug.debug) Log.d(TAG, "Chiamo l'aggiornamento delle coordinate");

            // Requested in every branch above once permission holds; each fix reaches
            // onLocationChanged, which compares it with whatever this method just stored.
            LocationServices.FusedLocationApi.requestLocationUpdates(this.apiClient,this.locationRequest, this);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Setta il nome della sezione per analytics
        LiberoUtils.setScreenName(appTracker,"HP");
        // WebNavigationClient's static fields are pointed back at this activity's views on every
        // resume, so its static loadUrlOrShowOffline works on this screen.
        WebNavigationClient.activity = this;
        WebNavigationClient.webView = webView;
        WebNavigationClient.offlineView = offlineView;
        WebNavigationClient.coordinatorLayout = coordinatorLayout;
        WebNavigationClient.swipeRefresh = swipeContainer;
        // Senza connessione ricarico la home page
        if (!LiberoUtils.isNetworkAvailable(this)) {
            if (Debug.debug) Log.d(TAG, "OnResume MainActivity non c'\u00e8 internet, chiamo launchUrl");
            // Clear del browser
            webView.clearCache(true);
            webView.clearHistory();
            WebNavigationClient.loadUrlOrShowOffline("http://www.portal.example/index_app.php?adv_pocket=yes",MainActivity.class.getSimpleName());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (Debug.debug) Log.d(TAG, "onPause: stoppo l'aggiornamento della location");
        // Pausing only removes the update request; the client stays connected until onStop.
        if (this.apiClient != null && this.apiClient.isConnected()) {
            this.stopLocationUpdates();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.scrollListener = new ScrollListener(this);
        // Attached on each start and detached in onStop, so only one scroll listener is active at
        // a time.
        swipeContainer.getViewTreeObserver().addOnScrollChangedListener(this.scrollListener);
        // Riconnetto il client google disconnesso nella onStop, se la location era già richiesta
        if (this.locationRequest != null && ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.NETWORK_PROVIDER))
            this.apiClient.connect();

    }

    @Override
    protected void onStop() {
        if (Debug.debug) Log.d(TAG, "onStop: disconnetto il client google");

        // Disconnetto l'api client
        if (this.apiClient != null)
            this.apiClient.disconnect();

        // Removing the instance saved in onStart keeps listeners from piling up on repeated
        // starts.
        this.swipeContainer.getViewTreeObserver().removeOnScrollChangedListener(this.scrollListener);


        // Both this branch and the unconditional block below clear the stored pair, so this
        // branch's lasting effect is setting locationPending back to true.
        if (!this.locationPending) {
            // rientro da un'altra activity: azzero le coordinate salvate
            this.locationPending = true;
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
            SharedPreferences.Editor sharedPrefsEditor = sharedPrefs.edit();
            sharedPrefsEditor.putLong(this.getString(R.string.prefs_latitude_key),
                    -99999999L);
            sharedPrefsEditor.putLong(this.getString(R.string.prefs_longitude_key),
                    -99999999L);
            sharedPrefsEditor.apply();
        }
        // Se l'applicazione è stata minimizzata, considero comunque la location come cambiata
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        // Clearing on every stop makes the next comparison see NaN, so the first position after a
        // restart is stored and sent.
        SharedPreferences.Editor sharedPrefsEditor = sharedPrefs.edit();
        sharedPrefsEditor.putLong(this.getString(R.string.prefs_latitude_key),
                -99999999L);
        sharedPrefsEditor.putLong(this.getString(R.string.prefs_longitude_key),
                -99999999L);
        sharedPrefsEditor.apply();

        super.onStop();
        
    }

    /**
     * Static, so it uses no activity state and depends on the WebView held in
     * WebNavigationClient's static fields.
     */
    public static void onPositiveButtonClicked() {
        if (Debug.debug) Log.d(TAG,"Ho cliccato sul bottone positivo, per ora non faccio nulla");
        // Ricarico la pagina con la url base, se ho connessione
        WebNavigationClient.loadUrlOrShowOffline("http://www.portal.example/index_app.php?adv_pocket=yes",MainActivity.class.getSimpleName());
    }

    public final void checkLocationPermission (MainActivity activity){
        if (Debug.debug) Log.d(TAG, "checkPermission called");
        if ( ContextCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED){
            if (Debug.debug) Log.d(TAG, "checkPermission permesso negato");
            // The prompt is asynchronous; request code 0 is answered in
            // onRequestPermissionsResult, which calls checkLocationService when granted.
            ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
        } else {
            if (Debug.debug) Log.d(TAG, "Permesso accordato dal manifest oppure gi\u00e0 accordato da dialog, vado a cercare la posizione..");
            checkLocationService();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        switch (requestCode) {
            case 0: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (Debug.debug) Log.d(TAG, "Permesso accordato, vado a cercare la posizione..");
                    checkLocationService();
                } else {
                    if (Debug.debug) Log.d(TAG,"Permesso negato, non faccio nulla");
                    // When the system would show a rationale, the explanation dialog appears;
                    // otherwise the home page loads without any location.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        if (Debug.debug) Log.d(TAG,"shouldShowRequestPermissionRationale \u00e8 true");
                        if (Debug.debug) Log.d(TAG, "showNoLocationDialog()");
                        LocationPermissionDialog locationDlg = new LocationPermissionDialog();
                        locationDlg.show(MainActivity.this.getFragmentManager(), "NoLocationDialogFragment");
                    } else {
                        if (Debug.debug) Log.d(TAG,"shouldShowRequestPermissionRationale \u00e8 false");
                        // Ricarico la pagina con la url base, se ho connessione
                        WebNavigationClient.loadUrlOrShowOffline("http://www.portal.example/index_app.php?adv_pocket=yes",MainActivity.class.getSimpleName());
                    }

                }
                return;
            }

        }
    }

    private void checkLocationService() {
        // Aggiornamenti ogni 60 secondi, al massimo ogni 30 secondi
        this.locationRequest = new LocationRequest();
        LocationRequest intervalRequest = this.locationRequest;
        LocationRequest.a(60000L);
        intervalRequest.c = 60000L;
        if (!intervalRequest.e) {
            // For a fresh request this sets the field to 60000 / 6.0 = 10000, but fastestRequest
            // is the same object, so the assignment of 30000 below replaces it.
            intervalRequest.d = (long) (intervalRequest.c / 6.0);
        }
        LocationRequest fastestRequest = this.locationRequest;
        LocationRequest.a(30000L);
        fastestRequest.e = true;
        fastestRequest.d = 30000L;
        // Priorità bilanciata tra precisione e consumo
        this.locationRequest.b = 102;
        // The client is connected only when the network provider is on; otherwise the WebView is
        // just cleared, and the home URL below loads in both cases.
        if (((LocationManager) getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            if (Debug.debug) Log.d(TAG, "checkLocationService: Provo a connettermi alle api di google");
            this.apiClient.connect();
        } else {
            if (Debug.debug) Log.d(TAG, "checkLocationService: network provider disabilitato");
            // Clear del browser
            webView.clearCache(true);
            webView.clearHistory();
        }
        // This load happens before any position is known; after connecting, startLocationUpdates
        // may load the home page again or send the position instead.
        WebNavigationClient.loadUrlOrShowOffline("http://www.portal.example/index_app.php?adv_pocket=yes",MainActivity.class.getSimpleName());
    }

    private void stopLocationUpdates() {
        // Only the update request is removed; callers disconnect the client themselves when
        // needed.
        LocationServices.FusedLocationApi.removeLocationUpdates(this.apiClient, this);
    }
    
    private void sendLocationToServer(Location location) {
        String latitude =  String.valueOf(location.getLatitude());
        String longitude =  String.valueOf(location.getLongitude());

        // A geo.server system property, when set, replaces the default host; the helper path and
        // lat/lon query follow, e.g. 45.4642, 9.19 gives ?lat=45.4642&lon=9.19, with
        // String.valueOf digits.
        Uri.Builder uriBuilder = Uri.parse(System.getProperty("geo.server", "http://geo.portal.example") + "/helper/setcityll.php").buildUpon();
        uriBuilder.appendQueryParameter("lat",latitude);
        uriBuilder.appendQueryParameter("lon",longitude);


        URL url = null;
        try {
            url = new URL((uriBuilder.build()).toString());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        if (Debug.debug) Log.d(TAG,"Ecco la url: "+url);

        // A malformed URL is only printed, and the method returns before touching the progress bar
        // or queueing anything.
        if (url == null)
            return;

        String requestUrl = url.toString();
        // The bar is shown at 0 before the request; nothing in this method hides it again.
        this.progressBar.setVisibility(View.VISIBLE);
        this.progressBar.setProgress(0);

        CookieStringRequest stringRequest = new CookieStringRequest(this,requestUrl,
                new LocationResponseListener(this),
                new CookieErrorListener(this));

        // The request goes onto the application-wide Volley queue, so its result arrives later in
        // LocationResponseListener or CookieErrorListener.
        VolleyApplication.getInstance().requestQueue.add(stringRequest);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Check which request we're responding to
        switch (requestCode) {
            // Request code 0 here matches the MailActivity launch; permission results with the
            // same code arrive in onRequestPermissionsResult instead.
            case 0: {
                // Make sure the request was successful
                if (resultCode == RESULT_OK) {
                    String receivedValue = data.getStringExtra("child_activity");
                    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
                    SharedPreferences.Editor sharedPrefsEditor = sharedPrefs.edit();

                    // Each of the three known child values clears locationPending; any other value
                    // leaves it unchanged.
                    if (receivedValue.equals("mail")) {
                        if (Debug.debug) Log.d(TAG, "Arrivo dalla mail activity");
                        this.locationPending = false;
                    } else if (receivedValue.equals("detail")) {
                        if (Debug.debug) Log.d(TAG, "Arrivo dalla detail activity");
                        this.locationPending = false;
                    } else if (receivedValue.equals("share")) {
                        if (Debug.debug) Log.d(TAG, "Arrivo dalla share activity");
                        this.locationPending = false;
                    }


                }
                break;
            }
        }
    }
}
