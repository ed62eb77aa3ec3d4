/*
 * Extends a string request so that a Set-Cookie header in the response is copied into the WebView
 * cookie store before the body is parsed. The header is stored unchanged for the partner domain
 * and with its domain rewritten for the portal domain. Cookies are synced through the utility
 * before the new values are set. The body then goes through the standard string parsing, so the
 * listeners still get the response text.
 */
package it.telberio.libero.activity;

import android.util.Log;
import android.webkit.CookieManager;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import it.telberio.libero.config.Debug;
import it.telberio.libero.util.LiberoUtils;

import java.util.Map;

final class CookieStringRequest extends StringRequest {
    final MainActivity activity;

    CookieStringRequest(MainActivity activity, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
        this.activity = activity;
    }

    @Override
    protected final Response<String> parseNetworkResponse(NetworkResponse response) {
        // Volley's header map holds one value per name, so at most one Set-Cookie entry is seen
        // here. The name check is case-sensitive, so a header named set-cookie is skipped.
        for (Map.Entry<String, String> headersResp : response.headers.entrySet()) {
            if (Debug.debug) {
                Log.d(MainActivity.TAG, "parseNetworkResponse " + headersResp.getKey() + " : " + headersResp.getValue());
            }
            if (headersResp.getKey().equals("Set-Cookie")) {
                if (Debug.debug) {
                    Log.d(MainActivity.TAG, "Set-Cookie: " + headersResp.getValue());
                }
                // The received cookie is stored for both domains, rewritten for the second one
                String sourceCookie = headersResp.getValue();
                // For example, a value containing Domain=.partnerportal.example becomes
                // Domain=.portal.example. Every occurrence is replaced, and a value without the
                // substring is stored unchanged for both domains.
                String targetCookie = headersResp.getValue().replace(".partnerportal.example", ".portal.example");
                if (Debug.debug) {
                    Log.d(MainActivity.TAG, "Cookie partner portal: " + sourceCookie);
                    Log.d(MainActivity.TAG, "Cookie web portal: " + targetCookie);
                }
                // Read before the sync only to be logged, so it can be compared with the cookie
                // string read after injection.
                String cookiesBeforeInjection = CookieManager.getInstance().getCookie("http://.portal.example");
                LiberoUtils.syncCookies(this.activity);
                if (Debug.debug) {
                    Log.d(MainActivity.TAG, "Cookies for .portal.example:" + cookiesBeforeInjection);
                }
                CookieManager newCookieManager = CookieManager.getInstance();
                newCookieManager.setAcceptCookie(true);
                newCookieManager.setCookie(".portal.example", targetCookie);
                newCookieManager.setCookie(".partnerportal.example", sourceCookie);
                String cookiesAfterInjection = CookieManager.getInstance().getCookie("http://.portal.example");
                if (Debug.debug) {
                    Log.d(MainActivity.TAG, "Cookies for .portal.example after adding new cookie:" + cookiesAfterInjection);
                }
            }
        }
        // The body is decoded as in a plain string request; the cookie handling above leaves the
        // response itself unchanged.
        return super.parseNetworkResponse(response);
    }
}
