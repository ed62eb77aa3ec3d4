package it.telberio.libero.activity;

import android.util.Log;
import android.webkit.CookieManager;

import com.a.a.a.j;
import com.a.a.k;
import com.a.a.p;

import it.telberio.libero.config.Debug;
import it.telberio.libero.d.LiberoUtils;

import java.util.Map;

final class CookieStringRequest extends j {
    final MainActivity activity;

    CookieStringRequest(MainActivity activity, String url, p.b_2 listener, p.a_2 errorListener) {
        super(url, listener, errorListener);
        this.activity = activity;
    }

    @Override
    protected final p<String> a(k response) {
        for (Map.Entry<String, String> headersResp : response.c.entrySet()) {
            if (Debug.debug) {
                Log.d(MainActivity.TAG, "parseNetworkResponse " + ((String) headersResp.getKey()) + " : " + ((String) headersResp.getValue()));
            }
            if (((String) headersResp.getKey()).equals("Set-Cookie")) {
                if (Debug.debug) {
                    Log.d(MainActivity.TAG, "Set-Cookie: " + ((String) headersResp.getValue()));
                }
                // The received cookie is stored for both domains, rewritten for the second one
                String sourceCookie = (String) headersResp.getValue();
                String targetCookie = ((String) headersResp.getValue()).replace(".partnerportal.example", ".portal.example");
                if (Debug.debug) {
                    Log.d(MainActivity.TAG, "Cookie partner portal: " + sourceCookie);
                    Log.d(MainActivity.TAG, "Cookie web portal: " + targetCookie);
                }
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
        return super.a(response);
    }
}
