package it.telberio.libero.overlay;

import android.app.Activity;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import it.telberio.libero.activity.DetailActivity;

/**
 * Questa classe gestisce le chiamate che dalla webview vanno nel chrome client. Permette di cambiare il titolo
 * all'action bar
 */
public class DetailTitleChromeClient extends WebChromeClient {

	private static final String TAG = DetailTitleChromeClient.class.getSimpleName();
	private Activity activity;
	private ActionBar actionBar;
	private FloatingActionButton detailFab;

	/**
	 * Costruttore di DetailTitleChromeClient
	 * 
	 * @param activity
	 *            attivity che utilizza questa webview.
	 * @param detailFab
	 *            FAB del dettaglio da abilitare alla ricezione del titolo
	 */
	public DetailTitleChromeClient(final Activity activity, final FloatingActionButton detailFab) {
		this.activity = activity;
		this.detailFab = detailFab;
		// The host must be an AppCompatActivity; any other Activity makes this cast throw a
		// ClassCastException when the client is built.
		actionBar = ((AppCompatActivity) this.activity).getDelegate().getSupportActionBar();
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);

		// Only a DetailActivity host reacts to a new title. Any other host gets just the
		// superclass behaviour called above.
		if (activity instanceof DetailActivity) {
			actionBar.setTitle(title);
			actionBar.setDisplayHomeAsUpEnabled(true);
			// The detail FAB is enabled and shown only once a title arrives, so it stays hidden
			// while no page has a title yet.
			detailFab.setEnabled(true);
			detailFab.setVisibility(View.VISIBLE);
			// The options menu is rebuilt after the FAB state changes.
			activity.invalidateOptionsMenu();
		}

	}

}
