/*
 * Robolectric tests of MailActivity. Each test builds the activity with mail(), sometimes with a
 * showcase URL extra. It then drives the WebView's client, the back key, the download listener and
 * the permission callbacks directly. The checks cover the URL that was loaded, the progress bar,
 * whether the activity is finishing, and the result intent.
 */
package it.telberio.libero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import it.telberio.libero.Devices;
import it.telberio.libero.R;

@RunWith(RobolectricTestRunner.class)
public class MailScreenTest {
    /**
     * Both storage permissions, in the order passed to onRequestPermissionsResult. Index 1, the
     * write permission, is the one whose rationale flag the denial test turns on.
     */
    static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * An attachment URL. The WebView client lets the WebView load it (it returns false), and the
     * download listener receives it as the file to fetch.
     */
    static final String ATTACHMENT = "http://m.mailbeta.libero.it/m/attachment/file/INBOX/42/report.pdf";

    /**
     * A null showcase leaves the extra absent, so the activity picks its own URL. setup() runs
     * create through resume, so the first load and the listeners are already in place before the
     * test acts.
     */
    private static ActivityController<MailActivity> mail(String showcase) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MailActivity.class);
        if (showcase != null) {
            intent.putExtra("mail_url_vetrina", showcase);
        }
        return Robolectric.buildActivity(MailActivity.class, intent).setup();
    }

    private static WebView webView(Activity activity) {
        return activity.findViewById(R.id.webview);
    }

    /**
     * A closed mail screen is one that is finishing and has set a result intent whose
     * child_activity extra is "mail", which the calling screen can read back.
     */
    private static void assertClosed(Activity activity) {
        assertTrue(activity.isFinishing());
        assertEquals("mail", shadowOf(activity).getResultIntent().getStringExtra("child_activity"));
    }

    @Test
    public void mailScreenLoadsTheShowcaseOrTheMobileMailAndCloses() {
        MailActivity activity = mail("https://mail.portal.example/vetrina/login").get();
        assertEquals("Mail", activity.getSupportActionBar().getTitle());
        assertEquals("https://mail.portal.example/vetrina/login", shadowOf(webView(activity)).getLastLoadedUrl());
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertClosed(activity);

        // A javascript: showcase is not loaded. The activity falls back to the mobile mail page,
        // which this test only checks by its https scheme and its /mail suffix.
        MailActivity mobile = mail("javascript:alert(1)").get();
        String mobileMail = shadowOf(webView(mobile)).getLastLoadedUrl();
        assertTrue(mobileMail.startsWith("https://") && mobileMail.endsWith("/mail"));
        assertFalse(webView(mobile).getSettings().getSavePassword());
        WebViewClient client = shadowOf(webView(mobile)).getWebViewClient();
        View progress = mobile.findViewById(R.id.progressBar);
        // onPageStarted shows the progress bar and onPageFinished hides it as INVISIBLE rather
        // than GONE, so it keeps its layout space.
        client.onPageStarted(webView(mobile), mobileMail, null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        client.onPageFinished(webView(mobile), mobileMail);
        assertEquals(View.INVISIBLE, progress.getVisibility());

        // For the home URL the client returns false, leaving the load to the WebView, yet the
        // activity still starts finishing.
        assertFalse(client.shouldOverrideUrlLoading(webView(mobile), Devices.HOME));
        assertTrue(mobile.isFinishing());
    }

    @Test
    public void backGoesBackUntilTheBlankPageThenCloses() {
        MailActivity activity = mail(null).get();
        ShadowWebView webView = shadowOf(webView(activity));
        // With history about:blank, mail/1, mail/2, going back lands on mail/1 and not on the
        // blank page. The activity therefore calls goBack once and stays open.
        webView.pushEntryToHistory("about:blank");
        webView.pushEntryToHistory("http://m.portal.example/mail/1");
        webView.pushEntryToHistory("http://m.portal.example/mail/2");
        webView.setCanGoBack(true);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, webView.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // Here the only page behind mail/1 is about:blank, so back closes the screen instead of
        // going back to a blank page.
        MailActivity atStart = mail(null).get();
        ShadowWebView startWebView = shadowOf(webView(atStart));
        startWebView.pushEntryToHistory("about:blank");
        startWebView.pushEntryToHistory("http://m.portal.example/mail/1");
        startWebView.setCanGoBack(true);
        atStart.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertClosed(atStart);

        // A single history entry, with canGoBack left false, also makes back close the screen.
        MailActivity onlyPage = mail(null).get();
        shadowOf(webView(onlyPage)).pushEntryToHistory("http://m.portal.example/mail/1");
        onlyPage.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertClosed(onlyPage);
    }

    @Test
    public void grantedStorageDownloadsAttachmentsUntilPause() {
        // Storage is granted before the activity is built, so no permission request stands between
        // the attachment URL and the download.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        ActivityController<MailActivity> controller = mail(null);
        MailActivity activity = controller.get();
        WebView webView = webView(activity);
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, ATTACHMENT));
        // The session cookie is set for the attachment URL so the test can check that the download
        // request carries it as a "cookie" header.
        CookieManager.getInstance().setCookie(ATTACHMENT, "session=abc");

        // The listener is called as the WebView would call it. The filename in the content
        // disposition becomes both the request title and the file name under Download.
        shadowOf(webView).getDownloadListener().onDownloadStart(ATTACHMENT, "TestAgent/1.0",
                "attachment; filename=report.pdf", "application/pdf", 1234);
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(0));
        assertTrue(request.getRequestHeaders().contains(Pair.create("cookie", "session=abc")));
        assertTrue(request.getRequestHeaders().contains(Pair.create("User-Agent", "TestAgent/1.0")));
        assertEquals("report.pdf", request.getTitle().toString());
        assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED, request.getNotificationVisibility());
        assertTrue(request.getDestination().getPath().endsWith("/Download/report.pdf"));
        assertEquals("Sto scaricando l'allegato", ShadowToast.getTextOfLatestToast());

        // Pausing removes the download listener, so no download starts while the screen is not in
        // the foreground.
        controller.pause();
        assertNull(shadowOf(webView).getDownloadListener());
    }

    @Test
    public void storagePermissionIsAskedAndADenialWithRationaleOpensTheDialog() {
        MailActivity activity = mail(null).get();
        WebView webView = webView(activity);
        // Without the permission, the attachment URL makes the activity ask for storage with
        // request code 0.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, ATTACHMENT);
        // This request is kept so the end of the test can tell a fresh request apart from this
        // one.
        Object request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(0, shadowOf(activity).getLastRequestedPermission().requestCode);
        // A granted result installs the download listener.
        activity.onRequestPermissionsResult(0, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});
        assertNotNull(shadowOf(webView).getDownloadListener());

        // With the rationale flag on for the write permission, a denial opens the explanation
        // dialog instead of ending there.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[1], true);
        activity.onRequestPermissionsResult(0, STORAGE, new int[] {PackageManager.PERMISSION_DENIED});
        // Idling the main looper lets the fragment transaction commit, so the dialog fragment can
        // be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getFragmentManager().findFragmentByTag("NoAttachmentsDialogFragment"));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(request, shadowOf(activity).getLastRequestedPermission());
    }
}
