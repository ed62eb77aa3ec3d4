package it.seat.pusho.model;

import android.net.Uri;

import b.a.m;
import b.ab;
import b.ac;
import b.ad;
import b.w;
import b.x;

import java.nio.charset.Charset;

public class PushoClient {
    public static final w JSON = w.a("application/json; charset=utf-8");
    private static final String PUSHO_SERVER = "https://api.example";
    private static final String PUSHO_REGISTER_PATH = "/pusho/api/public/device/register/";
    private static final String PUSHO_PROPERTY_PATH = "/pusho/api/public/device/property/";

    public PushoClient() {}

    public boolean register(String appKey, Device device) {
        // A new client is built on every call.
        x client = new x();
        String encodedAppKey = Uri.encode(appKey);
        // The app key is URI-encoded before being appended, so "a b" becomes "a%20b".
        String registerUrl = String.format("%s%s%s", System.getProperty("pusho.server", PUSHO_SERVER), PUSHO_REGISTER_PATH, encodedAppKey);
        w mediaType = JSON;
        String json = Device.toJson(device);
        Charset charset = m.c_4;
        // If the media type carries no charset, the fallback m.c_4 is used and "; charset=utf-8"
        // is appended to the type.
        if (mediaType != null) {
            if (mediaType.a != null) {
                charset = Charset.forName(mediaType.a);
            } else {
                charset = null;
            }
            if (charset == null) {
                charset = m.c_4;
                mediaType = w.a(mediaType + "; charset=utf-8");
            }
        }
        byte[] bytes = json.getBytes(charset);
        int length = bytes.length;
        if (bytes == null) {
            throw new NullPointerException("content == null");
        }
        m.a(bytes.length, length);
        ad body = new ad(mediaType, length, bytes);
        ab request = new ab.a_2().a(registerUrl).a("POST", body).a();
        return client.a(request).a().a();
    }

    /**
     * Key and value are sent as query parameters of a GET with no body. The device is identified
     * only by its uuid.
     */
    public boolean addPorperty(String appKey, Device device, String key, String value) {
        x client = new x();
        String addPropertyUrl = String.format(
            "%s%s%s/%s?key=%s&value=%s",
            System.getProperty("pusho.server", PUSHO_SERVER),
            PUSHO_PROPERTY_PATH,
            appKey,
            device.getUuid(),
            Uri.encode(key),
            Uri.encode(value)
        );
        ab request = new ab.a_2().a(addPropertyUrl).a("GET", (ac) null).a();
        return client.a(request).a().a();
    }
}
