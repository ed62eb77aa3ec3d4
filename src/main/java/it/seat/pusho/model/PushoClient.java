/*
 * Sends device data to the push server over HTTP, using a new OkHttpClient per call. register
 * POSTs the device string to the register path followed by the encoded app key, and addProperty
 * sends a GET with a key and value in the query. Both take the base address from the system
 * property pusho.server when it is set and block until the response arrives. They return true only
 * for a 2xx status, and network failures surface as IOException.
 */
package it.seat.pusho.model;

import android.net.Uri;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

public class PushoClient {
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final String PUSHO_SERVER = "https://api.example";
    private static final String PUSHO_REGISTER_PATH = "/pusho/api/public/device/register/";
    private static final String PUSHO_PROPERTY_PATH = "/pusho/api/public/device/property/";

    public PushoClient() {}

    public boolean register(String appKey, Device device) throws IOException {
        OkHttpClient client = new OkHttpClient();
        String encodedAppKey = Uri.encode(appKey);
        // With appKey "a b", Uri.encode gives "a%20b", which is appended directly after the
        // register path.
        String registerUrl = String.format("%s%s%s", System.getProperty("pusho.server", PUSHO_SERVER), PUSHO_REGISTER_PATH, encodedAppKey);
        MediaType mediaType = JSON;
        String json = Device.toJson(device);
        Charset charset = Util.UTF_8;
        // If the media type carries no charset, the fallback UTF-8 is used and "; charset=utf-8"
        // is appended to the type.
        if (mediaType != null) {
            charset = mediaType.charset();
            if (charset == null) {
                charset = Util.UTF_8;
                mediaType = MediaType.parse(mediaType + "; charset=utf-8");
            }
        }
        // The body is the full byte array of the device string in the charset taken from the media
        // type, here utf-8.
        byte[] bytes = json.getBytes(charset);
        int length = bytes.length;
        if (bytes == null) {
            throw new NullPointerException("content == null");
        }
        Util.checkOffsetAndCount(bytes.length, 0, length);
        RequestBody body = RequestBody.create(mediaType, bytes, 0, length);
        Request request = new Request.Builder().url(registerUrl).method("POST", body).build();
        return client.newCall(request).execute().isSuccessful();
    }

    public boolean addProperty(String appKey, Device device, String key, String value) throws IOException {
        OkHttpClient client = new OkHttpClient();
        // appKey and the device uuid are inserted as given, while key and value are
        // percent-encoded by Uri.encode.
        String addPropertyUrl = String.format(
            "%s%s%s/%s?key=%s&value=%s",
            System.getProperty("pusho.server", PUSHO_SERVER),
            PUSHO_PROPERTY_PATH,
            appKey,
            device.getUuid(),
            Uri.encode(key),
            Uri.encode(value)
        );
        Request request = new Request.Builder().url(addPropertyUrl).method("GET", null).build();
        return client.newCall(request).execute().isSuccessful();
    }
}
