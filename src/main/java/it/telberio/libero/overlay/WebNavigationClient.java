package it.telberio.libero.overlay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.design.widget.ad;
import android.support.design.widget.am;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.analytics.l;

import it.telberio.libero.R;
import it.telberio.libero.customtabs.CustomTabsHelper;
import it.telberio.libero.activity.DetailActivity;
import it.telberio.libero.activity.GenericWebViewActivity;
import it.telberio.libero.activity.MailActivity;
import it.telberio.libero.activity.MainActivity;
import it.telberio.libero.config.Debug;
import it.telberio.libero.util.LiberoUtils;
import it.telberio.libero.volley.VolleyApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Questa classe consente di gestire la generica webview (start della web view, stop, home, refresh, ecc ecc) e gestire i diversi casi possibili. Inoltre gestisce
 * la navigazione da HP e Dettaglio verso altri elementi e viceversa
 */
public class WebNavigationClient extends WebViewClient {

	/**
	 * These fields are static, so each new client replaces them for every other instance and for
	 * loadUrlOrShowOffline. The onResume of the home and detail screens points them back at their
	 * own activity, WebView and views.
	 */
	public static Activity activity;

	private ProgressBar progressBar;

	public static WebView webView;

	static final String TAG = WebNavigationClient.class.getSimpleName();

	private ActionBar actionBar;

	public static SwipeRefreshLayout swipeRefresh;
	public static ImageView offlineView;

	public static FloatingActionButton mainFab, homeFab, mailFab;

	/**
	 * This flag belongs to the instance, while the FABs it describes are static.
	 */
	boolean fabMenuOpen = false;

	public static CoordinatorLayout coordinatorLayout;

	Animation fabOpenAnimation, rotateForwardAnimation;

	private Animation fabCloseAnimation, rotateBackwardAnimation;

	l tracker;

	/**
	 * Costruttore di default di WebNavigationClient
	 * 
	 * @param activity
	 *            attivity che utilizza questa webview.
	 * @param progressBar
	 *            progress bar base della pagina
	 * @param wWebView
	 *            webview
	 * @param refreshSwipeLayout
	 *            layout utilizzato per il refresh contestuale (cioè swipeup)
	 * @param offline
	 *            immagine da mostrare in caso di mancata connessione
	 */
	public WebNavigationClient(final Activity activity, CoordinatorLayout coordinatorLayout, FrameLayout fabOverlay, final ProgressBar progressBar,
			final FloatingActionButton mainFab, FloatingActionButton homeFab, FloatingActionButton mailFab, final WebView wWebView,
			SwipeRefreshLayout refreshSwipeLayout, ImageView offline, l tracker) {
		WebNavigationClient.activity = activity;

		this.progressBar = progressBar;
		webView = wWebView;
		swipeRefresh = refreshSwipeLayout;
		offlineView = offline;
		this.coordinatorLayout = coordinatorLayout;

		// The activity must be an AppCompatActivity, otherwise this cast throws a ClassCastException.
		this.actionBar = ((AppCompatActivity) activity).getDelegate().getSupportActionBar();
		this.tracker = tracker;
		// The FAB menu is wired only when mainFab exists and at least one secondary FAB is given.
		// Otherwise the animations stay null.
		if (mainFab != null && (mailFab != null || homeFab != null)) {
			this.mainFab = mainFab;
			this.mainFab.setEnabled(true);
			this.mainFab.setOnClickListener(new FabMenuClickListener(this));
			if (mailFab != null) {
				this.mailFab = mailFab;
				// Secondary FABs start disabled. FabMenuClickListener enables them when the menu
				// opens.
				this.mailFab.setEnabled(false);
				this.mailFab.setOnClickListener(new MailFabClickListener(this));
			}
			if (homeFab != null) {
				this.homeFab = homeFab;
				this.homeFab.setEnabled(false);
				this.homeFab.setOnClickListener(new HomeFabClickListener(this));
			}

			fabOpenAnimation = AnimationUtils.loadAnimation(activity, R.anim.fab_open);
			fabCloseAnimation = AnimationUtils.loadAnimation(activity, R.anim.fab_close);
			rotateForwardAnimation = AnimationUtils.loadAnimation(activity, R.anim.rotate_forward);
			rotateBackwardAnimation = AnimationUtils.loadAnimation(activity, R.anim.rotate_backward);

			// The overlay fades in and out through listeners on the open and close animations, not
			// through direct calls.
			fabOpenAnimation.setAnimationListener(new OverlayFadeInListener(this, fabOverlay));
			fabCloseAnimation.setAnimationListener(new OverlayFadeOutListener(this, fabOverlay));
		}
	}

	/**
	 * Gestione della navigazione
	 * 
	 * @param view
	 *            webview coinvolta nella gestione
	 * @param url
	 *            url da caricare
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		if (Debug.debug) {
			Log.d(TAG, "shouldOverrideUrlLoading url = " + url);
		}

		// Returning true stops the WebView from loading the URL itself; false lets it load.
		// Branches are tested in order and the first match wins, so the share and mail prefixes
		// take priority over the per-activity navigation below.
		if (url.contains("refresh_ce")) {
			// Gli url con refresh_ce non vengono caricati
			return true;
		} else {
			// The home URL inside MainActivity is left to the WebView, so it loads in place and
			// the FAB menu is not touched.
			if (url.equals("http://www.portal.example/index_app.php?adv_pocket=yes") && activity instanceof MainActivity) {
				return false;
			} else {

				// Chiudiamo il menu delle FAB
				closeFabGroup();

				if (Debug.debug) {
					Log.d(TAG, "Link selected");
				}

				PackageManager packageManager = activity.getBaseContext().getPackageManager();

				/*
				 * Url della home caricato da un'activity diversa dalla MainActivity
				 */
				if (url.equals(activity.getResources().getString(R.string.LIBERO_TOOLBAR_HP_URL)) && !(activity instanceof MainActivity)) {

					// Chiudiamo l'activity corrente
					activity.finish();

				}
				/*
				 * Url caricato: elemento app del box servizi
				 */
				else if (url.equals(activity.getResources().getString(R.string.LIBERO_ELEMENTO_APP_BOX_SERVIZI))) {

					// Controllo se libero mail è installata sull'apparecchio
					// dell'utente
					if (LiberoUtils.isPackageInstalled("it.telberio.mail", packageManager)) {
						// Se si, la apro
						Intent launchClass = activity.getPackageManager().getLaunchIntentForPackage("it.telberio.mail");
						activity.startActivity(launchClass);
					} else {
						// Se no, prima tento di aprire Play Store con link market
						try {
							// When no app handles the market: scheme, startActivity throws
							// ActivityNotFoundException and the web page of the store is opened
							// instead.
							activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=it.telberio.mail")));
						} catch (ActivityNotFoundException e) {

							// Poi link via browser se si fallisce nell'apertura di Play Store
							activity.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("https://play.google.com/store/apps/details?id=it.telberio.mail")));

						}
					}

				}
				/*
				 * Url di Libero Mail mobile
				 */
				else if (url.startsWith(activity.getResources().getString(R.string.LIBERO_TOOLBAR_MAIL_MOBILE_URL))) {

					// Controllo se libero mail è installata sull'apparecchio
					// dell'utente
					if (LiberoUtils.isPackageInstalled("it.telberio.mail", packageManager)) {
						// Se si, la apro
						Intent launchClass = activity.getPackageManager().getLaunchIntentForPackage("it.telberio.mail");
						activity.startActivity(launchClass);
					} else {
						// The log lines mention Custom Tabs being installed, but the branch is
						// decided only by VolleyApplication.analyticsEnabled.
						if (VolleyApplication.analyticsEnabled) {
							if (Debug.debug) {
								Log.d(TAG, "Chrome Custom Tabs installati!");
							}
							CustomTabsHelper.openCustomTab(activity, Uri.parse("https://m.libero.it/mail"));
						} else {
							if (Debug.debug) {
								Log.d(TAG, "Chrome Custom Tabs non installati!");
							}
							// Se no, carico il link con la MailActivity
							Intent intentLiberoMail = new Intent(activity, MailActivity.class);
							intentLiberoMail.putExtra("Referer", activity.getClass().getSimpleName());
							activity.startActivity(intentLiberoMail);
						}
					}

				}
				/*
				 * Condivisione su Facebook
				 */
				else if (url.startsWith(activity.getResources().getString(R.string.FB_SHARING_URL))) {

					// Controllo se facebook è installata sull'apparecchio
					// dell'utente
					if (LiberoUtils.isPackageInstalled(activity.getResources().getString(R.string.FB_PACKAGE_NAME), packageManager)) {
						// Se si, condivido l'url
						Uri hpUri = Uri.parse(url);
						// Facebook carries the shared link in the "u" parameter, while Twitter and
						// Google+ use "url". getQueryParameter returns null when the parameter is
						// absent.
						String urlToShare = hpUri.getQueryParameter("u");
						if (Debug.debug) {
							Log.d(TAG, "shouldOverrideUrlLoading() -> linkSelected() : MainActivity, urlToShare=" + urlToShare);
						}
						activity.startActivity(LiberoUtils.createShareIntent(urlToShare));

					} else {
						if (VolleyApplication.analyticsEnabled) {
							if (Debug.debug) {
								Log.d(TAG, "Chrome Custom Tabs installati!");
							}
							CustomTabsHelper.openCustomTab(activity, Uri.parse(url));
						} else {
							// Se no, carico il link con un'activity generica che sia aperta a prescindere
							Intent intentCallback = new Intent(activity, GenericWebViewActivity.class);
							intentCallback.putExtra("URL_KEY", url);
							intentCallback.putExtra("TITLE_KEY", activity.getResources().getString(R.string.share_fb));
							intentCallback.putExtra("REFERER", activity.getClass().getSimpleName());
							// Every fallback share screen uses request code 0, so results cannot
							// be told apart by code.
							activity.startActivityForResult(intentCallback, 0);
						}
					}

				}
				/*
				 * Condivisione su Twitter
				 */
				else if (url.startsWith(activity.getResources().getString(R.string.TW_SHARING_URL))) {

					// Controllo se twitter è installata sull'apparecchio
					// dell'utente
					if (LiberoUtils.isPackageInstalled(activity.getResources().getString(R.string.TW_PACKAGE_NAME), packageManager)) {
						// Se si, condivido l'url
						Uri hpUri = Uri.parse(url);
						String urlToShare = hpUri.getQueryParameter("url");
						if (Debug.debug) {
							Log.d(TAG, "shouldOverrideUrlLoading() -> linkSelected() : MainActivity, urlToShare=" + urlToShare);
						}
						activity.startActivity(LiberoUtils.createShareIntent(urlToShare));

					} else {
						if (VolleyApplication.analyticsEnabled) {
							if (Debug.debug) {
								Log.d(TAG, "Chrome Custom Tabs installati!");
							}
							CustomTabsHelper.openCustomTab(activity, Uri.parse(url));
						} else {
							// Se no, carico il link con un'activity generica che sia aperta a prescindere
							Intent intentCallback = new Intent(activity, GenericWebViewActivity.class);
							intentCallback.putExtra("URL_KEY", url);
							intentCallback.putExtra("TITLE_KEY", activity.getResources().getString(R.string.share_tw));
							intentCallback.putExtra("REFERER", activity.getClass().getSimpleName());
							activity.startActivityForResult(intentCallback, 0);
						}
					}
				}
				// Condivisione su GooglePlus
				else if (url.startsWith(activity.getResources().getString(R.string.GPLUS_SHARING_URL))) {

					// Controllo se google+ è installata sull'apparecchio
					// dell'utente
					if (LiberoUtils.isPackageInstalled(activity.getResources().getString(R.string.GPLUS_PACKAGE_NAME), packageManager)) {
						// Se si, condivido l'url
						Uri hpUri = Uri.parse(url);
						String urlToShare = hpUri.getQueryParameter("url");
						if (Debug.debug) {
							Log.d(TAG, "shouldOverrideUrlLoading() -> linkSelected() : MainActivity, urlToShare=" + urlToShare);
						}
						activity.startActivity(LiberoUtils.createShareIntent(urlToShare));
					} else {
						if (VolleyApplication.analyticsEnabled) {
							if (Debug.debug) {
								Log.d(TAG, "Chrome Custom Tabs installati!");
							}
							CustomTabsHelper.openCustomTab(activity, Uri.parse(url));
						} else {
							// Se no, carico il link con un'activity generica che sia aperta a prescindere
							Intent intentCallback = new Intent(activity, GenericWebViewActivity.class);
							intentCallback.putExtra("URL_KEY", url);
							intentCallback.putExtra("TITLE_KEY", activity.getResources().getString(R.string.share_gplus));
							intentCallback.putExtra("REFERER", activity.getClass().getSimpleName());
							activity.startActivityForResult(intentCallback, 0);
						}
					}
				}
				/*
				 * Navigazione dalla homepage (main activity)
				 */
				else if (activity instanceof MainActivity) {
					if (Debug.debug) {
						Log.d(TAG, "shouldOverrideUrlLoading() -> linkSelected() : MainActivity, url=" + url);
					}
					if (!url.equals("http://www.portal.example/index_app.php?adv_pocket=yes")) {

						// Any other link from the home page opens a new DetailActivity with the
						// URL under "detail_url_key". The result lets HomeFabClickListener report
						// back with RESULT_OK.
						Intent intentDetail = new Intent(activity, DetailActivity.class);
						intentDetail.putExtra("detail_url_key", url);
						activity.startActivityForResult(intentDetail, 0);

					} else {

						if (Debug.debug) {
							Log.d(TAG, "Dentro linkSelected: ho beccato una città da tendina o ho cliccato sul tasto Vai. Url=" + url);
						}
						webView.clearHistory();
						webView.clearCache(true);
						loadUrlOrShowOffline(url, activity.getClass().getSimpleName());

					}
				}
				/*
				 * Navigazione dal dettaglio
				 */
				else if (activity instanceof DetailActivity) {
					if (Debug.debug) {
						Log.d(TAG, "shouldOverrideUrlLoading() -> linkSelected() : DetailActivity, url=" + url);
					}
					if (url.startsWith(activity.getResources().getString(R.string.LIBERO_MAIL_VETRINA_ENTRA))) {
						if (LiberoUtils.isPackageInstalled("it.telberio.mail", packageManager)) {
							Intent launchClass = activity.getPackageManager().getLaunchIntentForPackage("it.telberio.mail");
							activity.startActivity(launchClass);
						} else {
							if (VolleyApplication.analyticsEnabled) {
								if (Debug.debug) {
									Log.d(TAG, "Chrome Custom Tabs installati!");
								}
								CustomTabsHelper.openCustomTab(activity, Uri.parse("https://m.libero.it/mail"));
							} else {
								if (Debug.debug) {
									Log.d(TAG, "Chrome Custom Tabs non installati!");
								}
								Intent intentDetail = new Intent(activity, MailActivity.class);
								intentDetail.putExtra("Referer", activity.getClass().getSimpleName());
								intentDetail.putExtra("mail_url_vetrina",
										activity.getResources().getString(R.string.LIBERO_MAIL_VETRINA_ENTRA_URL_DI_ARRIVO));
								activity.startActivity(intentDetail);
							}
						}
					} else {
						// Inside a detail, ordinary links load in the same WebView instead of
						// stacking new activities.
						loadUrlOrShowOffline(url, activity.getClass().getSimpleName());
					}
				} else {
					/*
					 * casistica di base: ad esempio se tento di guardare
					 * un dettaglio da Libero Mail
					 */
					if (Debug.debug) {
						Log.d(TAG, "linkSelected() : casistica di default - mUrl vale " + url);
						if (activity instanceof MailActivity) {
							Log.d(TAG, "linkSelected() : casistica di default - sono nella MAILACTIVITY");
						}
					}
					loadUrlOrShowOffline(url, activity.getClass().getSimpleName());

				}
				// Every link that reaches this point returns true, so the WebView never loads it
				// by itself. Loading happens only through loadUrlOrShowOffline.
				return true;
			}
		}
	}

	/**
	 * Gestione dell'evento al momento di inizio caricamento della pagina.
	 * 
	 * @param view
	 *            webview coinvolta nella gestione
	 * @param url
	 *            url lanciato
	 */
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		if (Debug.debug) {
			Log.d(TAG, "onPageStarted: " + url);
		}

		// Mostra e azzera la progress bar se non è visibile
		if (!progressBar.isShown()) {
			// The bar is reset to 0 only when hidden, so a redirect during a visible load does not
			// make it jump back.
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgress(0);
		}

		// Ferma l'indicatore di refresh dello swipe layout
		if (swipeRefresh != null) {
			if (swipeRefresh.isRefreshing()) {
				if (Debug.debug) {
					Log.d(TAG, "onPageStarted: setRefreshing(false) from SwipeRefreshLayout");
				}
				swipeRefresh.setRefreshing(false);
			}
		}

		if (url.equals("http://www.portal.example/index_app.php?adv_pocket=yes") && Debug.debug) {
			Log.d(TAG, "onPageStarted: azzero la cache e la history della webview perchè ho richiamato l'url base per qualche motivo");
		}

		// On the home page the cookies are only read for logging; nothing is written.
		if (url.equals("http://www.portal.example/index_app.php?adv_pocket=yes") && activity instanceof MainActivity) {
			CookieManager cookieManager = CookieManager.getInstance();

			String totalLiberoCookies = cookieManager.getCookie(".portal.example");
			String totalVirgilioCookies = cookieManager.getCookie(".partnerportal.example");

			if (Debug.debug) {
				Log.d(TAG, "Cookie totale libero hp presente: " + (totalLiberoCookies != null));
				Log.d(TAG, "Cookie totale virgilio hp presente: " + (totalVirgilioCookies != null));
			}

		} else if (activity instanceof DetailActivity) {
			// Allineo il cookie della città del portale sul dominio partner
			CookieManager cookieManager = CookieManager.getInstance();

			String totalLiberoCookies = cookieManager.getCookie(".portal.example");
			String totalVirgilioCookies = cookieManager.getCookie(".partnerportal.example");

			if (Debug.debug) {
				Log.d(TAG, "Cookie totale libero dettaglio presente: " + (totalLiberoCookies != null));
				Log.d(TAG, "Cookie totale virgilio dettaglio presente: " + (totalVirgilioCookies != null));
			}

			// Cookie dettaglio libero
			String detailLiberoCookie = LiberoUtils.getCookieValue(".portal.example", "vlocal_city=");

			if (detailLiberoCookie != null) {
				if (Debug.debug) {
					Log.d(TAG, "Ecco il cookie presente in dettaglio: " + detailLiberoCookie);
				}

				if (Debug.debug) {
					Log.d(TAG, "Cookie Detail Virgilio before presente: " + (totalVirgilioCookies != null));
				}

				// Confronto con il cookie dettaglio virgilio corrente
				if (!detailLiberoCookie.equals(LiberoUtils.getCookieValue(".partnerportal.example", "vlocal_city="))) {
					cookieManager.setCookie(".partnerportal.example", "vlocal_city=" + detailLiberoCookie);

					// Sincronizza i cookie
					LiberoUtils.syncCookies(activity);

					String newCheckCurrentDetailVirgilioCookie = cookieManager.getCookie(".partnerportal.example");

					if (Debug.debug) {
						Log.d(TAG, "Cookie Detail Virgilio after presente: " + (newCheckCurrentDetailVirgilioCookie != null));
					}
				}
			}
		}

		// The toolbar is updated before the superclass call, on every page start.
		updateToolbar("onPageStarted", url, view);
		super.onPageStarted(view, url, favicon);
	}

	/**
	 * This callback exists only from API 23. Older devices rely on the onPageStarted and
	 * onPageFinished updates alone.
	 */
	@Override
	public void onPageCommitVisible(WebView wView, String url) {
		if (Debug.debug) {
			Log.d(TAG, "Commit called!!");
		}

		updateToolbar("onPageCommitVisible", url, wView);
		super.onPageCommitVisible(wView, url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if (Debug.debug) {
			Log.d(TAG, "onPageFinished: " + url);
		}

		// The bar is hidden and left at 100 once the page finishes.
		progressBar.setVisibility(View.INVISIBLE);
		progressBar.setProgress(100);

		updateToolbar("onPageFinished", url, view);
		super.onPageFinished(view, url);

	}

	/**
	 * Does nothing when the menu is already closed, so navigation can call it every time. The
	 * secondary FABs are disabled so they take no clicks while hidden.
	 */
	final void closeFabGroup() {
		if (fabMenuOpen) {
			mainFab.startAnimation(rotateBackwardAnimation);
			mailFab.startAnimation(fabCloseAnimation);
			homeFab.startAnimation(fabCloseAnimation);
			mailFab.setEnabled(false);
			homeFab.setEnabled(false);
			fabMenuOpen = false;
			if (Debug.debug) {
				Log.d(TAG, "closeFabGroup: chiudo il menu");
			}
		}
	}

	/**
	 * Only a DetailActivity host changes the toolbar and the FAB, but every host gets its options
	 * menu invalidated.
	 */
	private void updateToolbar(String event, String url, WebView wView) {
		if (activity instanceof DetailActivity) {
			if (event.equals("onPageStarted")) {
				mainFab.setEnabled(false);
				mainFab.setVisibility(View.INVISIBLE);
				actionBar.setTitle(wView.getTitle());
				if (Debug.debug) {
					Log.d(TAG, "Setto il titolo nella onPageStarted: " + wView.getTitle());
				}
			} else if (url.equals("http://m.libero.it/mail") || url.equals("http://m.libero.it/mail?refresh_ce")) {
				actionBar.setTitle(activity.getString(R.string.toolbar_mail));
				actionBar.setDisplayHomeAsUpEnabled(true);
				mainFab.setEnabled(true);
				mainFab.setVisibility(View.VISIBLE);
			} else if (url.equals("about:blank")) {
				actionBar.setTitle(activity.getString(R.string.toolbar_home));
				actionBar.setDisplayHomeAsUpEnabled(false);
				mainFab.setEnabled(false);
				mainFab.setVisibility(View.INVISIBLE);
			} else {
				mainFab.setEnabled(true);
				mainFab.setVisibility(View.VISIBLE);
				actionBar.setTitle(wView.getTitle());

				if (Debug.debug) {
					Log.d(TAG, "Setto il titolo nella onPageFinished/onPageCommitVisible");
				}
			}
		}
		activity.invalidateOptionsMenu();
	}

	/**
	 * Carica l'url se la connessione è attiva, altrimenti mostra l'immagine offline e la snackbar con l'azione RIPROVA.
	 * 
	 * @param url
	 *            url da chiamare
	 * @param referer
	 *            activity che ha chiamato questo metodo
	 */
	public static void loadUrlOrShowOffline(String url, String referer) {

		// The snackbar and its RIPROVA action are built on every call, before the network check,
		// whether or not they are shown.
		Snackbar snackbar = Snackbar.a(coordinatorLayout, "Connessione ad internet assente");

		// RIPROVA retries with the same url and referer.
		ActionClickListener actionClickListener = new ActionClickListener(url, referer);

		// Azione RIPROVA della snackbar
		TextView actionView = snackbar.b.getActionView();
		if (TextUtils.isEmpty("RIPROVA")) {
			actionView.setVisibility(View.GONE);
			actionView.setOnClickListener(null);
		} else {
			actionView.setVisibility(View.VISIBLE);
			actionView.setText("RIPROVA");
			actionView.setOnClickListener(new ad(snackbar, actionClickListener));
		}

		// Check connessione
		if (LiberoUtils.isNetworkAvailable(activity)) {

			if (offlineView != null)
				offlineView.setVisibility(View.GONE);

			if (Debug.debug) {
				Log.d(TAG, "Referer: " + referer);
			}

			snackbar.a(3);

			if (Debug.debug) {
				Log.d(TAG, "Bundle web view nullo, lancio url " + url);
			}

			if (activity instanceof MainActivity) {

				// Header per evitare la cache
				HashMap<String, String> extraHeaders = new HashMap<>(2);
				// The home page is always requested with no-cache headers.
				extraHeaders.put("Pragma", "no-cache");
				extraHeaders.put("Cache-Control", "no-cache");
				webView.loadUrl(url, extraHeaders);

			} else if (activity instanceof DetailActivity) {

				// A detail opened from the home page sends the home URL as Referer.
				// Detail-to-detail loads send no extra header. detailUrl is updated only on this
				// online path, so offline it keeps the previous URL.
				if (referer.equals(MainActivity.class.getSimpleName())) {
					Map<String, String> extraHeaders = new HashMap<>();
					extraHeaders.put("Referer", "http://www.portal.example/index_app.php?adv_pocket=yes");
					if (Debug.debug) {
						Log.d(TAG, "Referer hp: chiamo il dettaglio da hp");
					}
					webView.loadUrl(url, extraHeaders);
				} else {
					if (Debug.debug) {
						Log.d(TAG, "Referer dettaglio: chiamo il dettaglio da dettaglio");
					}
					webView.loadUrl(url);
				}

				((DetailActivity) activity).detailUrl = url;

			} else {
				// casistica di default
				webView.loadUrl(url);
			}
		} else {

			// The WebView is blanked only when an offline image exists.
			if (offlineView != null) {
				offlineView.setVisibility(View.VISIBLE);
				webView.loadUrl("about:blank");
			}

			if (Debug.debug) {
				Log.d(TAG, "Non c'è internet, url: " + url);
			}

			// Mostra la snackbar tramite lo SnackbarManager
			am snackbarManager = am.a();
			int duration = snackbar.c;
			am.a_2 callback = snackbar.d_3;
			synchronized (snackbarManager.a) {
				if (snackbarManager.d(callback)) {
					snackbarManager.c.b = duration;
					snackbarManager.b.removeCallbacksAndMessages(snackbarManager.c);
					snackbarManager.a(snackbarManager.c);
				} else {
					if (snackbarManager.e(callback)) {
						snackbarManager.d.b = duration;
					} else {
						snackbarManager.d = new am.b_2(duration, callback);
					}
					if (snackbarManager.c == null || !snackbarManager.a(snackbarManager.c, 4)) {
						snackbarManager.c = null;
						snackbarManager.b();
					}
				}
			}
			// Offline, the detail FAB is hidden. updateToolbar shows it again on the next page
			// that is not blank.
			if (activity instanceof DetailActivity) {
				mainFab.setEnabled(false);
				mainFab.setVisibility(View.INVISIBLE);
			}
		}
	}

}
