/*
 * Passes WebView downloads, such as mail attachments, to the system DownloadManager. Each callback
 * builds one request that carries the page's cookies and user agent and saves into the public
 * Downloads folder. It then enqueues the request and shows a toast.
 */
package it.telberio.libero.activity;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.widget.Toast;

import it.telberio.libero.config.Debug;

final class MailDownloadListener implements DownloadListener {

    final MailActivity activity;

    MailDownloadListener(MailActivity mailActivity) {
        this.activity = mailActivity;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition,
                                      String mimetype, long contentLength) {
        if (Debug.debug) Log.d(MailActivity.TAG,"onDownloadStart called!!!");
        DownloadManager.Request request = new DownloadManager.Request(
                Uri.parse(url));
        request.setMimeType(mimetype);
        // The WebView's cookies for this URL and its user agent go onto the request, so the server
        // sees the same session cookies and client identity as the page that offered the link.
        String cookies = CookieManager.getInstance()
                .getCookie(url);
        request.addRequestHeader("cookie", cookies);
        request.addRequestHeader("User-Agent", userAgent);
        request.setDescription("Sto scaricando l'allegato...");
        // guessFileName gets the same three inputs here and for the destination below, so the
        // notification title matches the saved file name.
        request.setTitle(URLUtil.guessFileName(url,contentDisposition,mimetype));
        request.allowScanningByMediaScanner();
        // The notification stays visible after completion, so the finished file can be reached
        // from it.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir
                (Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(
                        url,contentDisposition,mimetype));
        DownloadManager dm = (DownloadManager) this.activity.getSystemService(Context.DOWNLOAD_SERVICE);
        dm.enqueue(request);
        // The toast uses the application context and only reports that the download was queued;
        // completion is reported by the notification.
        Toast.makeText(this.activity.getApplicationContext(), "Sto scaricando l'allegato",
                Toast.LENGTH_LONG).show();
    }
}
