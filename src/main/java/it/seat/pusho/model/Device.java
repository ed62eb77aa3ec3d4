/*
 * Holds the fields sent when registering a device, and converts instances to and from a string
 * through the shared GSON object that the static block builds once. create fills a Device from the
 * platform and a token, and toJson and fromJson are the only users of GSON. equals and hashCode
 * cover all five fields, which lets the registration service tell whether a freshly created Device
 * differs from the stored one.
 */
package it.seat.pusho.model;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.google.a.a_2;
import com.google.a.ag;
import com.google.a.ai;
import com.google.a.b.a.u;
import com.google.a.b.aa;
import com.google.a.b.ab;
import com.google.a.d.d;
import com.google.a.k;
import com.google.a.r;
import com.google.a.w;
import com.google.a.x;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class Device {
    private String osVersion;
    private String appVersion;
    private String deviceType;
    private String token;
    private String uuid;

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * deviceType is never set and appVersion is always the empty string, so two results differ
     * only through the OS codename, ANDROID_ID or token.
     */
    public static Device create(Context context, String basicToken) {
        Device device = new Device();
        device.setOsVersion(android.os.Build.VERSION.CODENAME);
        device.setAppVersion("");
        device.setUuid(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        device.setToken(basicToken);
        return device;
    }

    /**
     * Built once during class initialization and shared by every call, so any change to its setup
     * affects both the strings stored and the strings sent.
     */
    private static final k GSON;

    static {
        r builder = new r();
        List<ai> factories = new ArrayList<>();

        // The list order is builder.e reversed, then builder.f, then any date entries added below.
        factories.addAll(builder.e);
        Collections.reverse(factories);
        factories.addAll(builder.f);

        String datePattern = builder.h;
        int dateStyle = builder.i;
        int timeStyle = builder.j;

        // date adapters: explicit pattern first, otherwise non-default styles
        a_2 value = null;
        // A pattern of only spaces trims to empty and falls through to the styles. Both styles
        // must differ from DateFormat.DEFAULT, so for example SHORT with DEFAULT adds no date
        // entries.
        if (datePattern != null && !"".equals(datePattern.trim())) {
            value = new a_2(datePattern);
        } else if (dateStyle != DateFormat.DEFAULT && timeStyle != DateFormat.DEFAULT) {
            value = new a_2(dateStyle, timeStyle);
        }
        if (value != null) {
            // The same value object serves java.util.Date, Timestamp and java.sql.Date.
            factories.add(u.a(com.google.a.c.a_2.a(Date.class), value));
            factories.add(u.a(com.google.a.c.a_2.a(Timestamp.class), value));
            factories.add(u.a(com.google.a.c.a_2.a(java.sql.Date.class), value));
        }

        GSON = new k(
            builder.a,
            builder.c,
            builder.d, builder.g,
            builder.k, builder.o,
            builder.m,
            builder.n,
            builder.p,
            builder.l,
            builder.b,
            factories
        );
    }

    public static String toJson(Device device) {
        k gson = GSON;
        String json;
        // A null device is written from x.a directly, without looking up an adapter for a class.
        if (device == null) {
            x jsonNull = x.a;
            StringWriter writer = new StringWriter();
            try {
                d jsonWriter = gson.a((Writer) writer);
                // The three writer flags are saved, overridden from GSON and restored in finally,
                // so the writer's state is put back even when writing throws.
                boolean oldLenient = jsonWriter.e;
                jsonWriter.e = true;
                boolean oldHtmlSafe = jsonWriter.f;
                jsonWriter.f = gson.b;
                boolean oldSerializeNulls = jsonWriter.g;
                jsonWriter.g = gson.a;
                try {
                    ab.a(jsonNull, jsonWriter);
                } catch (IOException e) {
                    // toJson declares no checked exceptions, so w must be unchecked, and write
                    // failures reach the caller as runtime exceptions.
                    throw new w(e);
                } finally {
                    jsonWriter.e = oldLenient;
                    jsonWriter.f = oldHtmlSafe;
                    jsonWriter.g = oldSerializeNulls;
                }
            } catch (IOException e) {
                throw new w(e);
            }
            json = writer.toString();
        } else {
            Class type = device.getClass();
            StringWriter writer = new StringWriter();
            try {
                d jsonWriter = gson.a((Writer) writer);
                // The adapter is looked up for the runtime class, so a subclass instance is
                // written with its own class's adapter.
                ag adapter = gson.a(com.google.a.c.a_2.a((Type) type));
                boolean oldLenient = jsonWriter.e;
                jsonWriter.e = true;
                boolean oldHtmlSafe = jsonWriter.f;
                jsonWriter.f = gson.b;
                boolean oldSerializeNulls = jsonWriter.g;
                jsonWriter.g = gson.a;
                try {
                    adapter.a(jsonWriter, device);
                } catch (IOException e) {
                    throw new w(e);
                } finally {
                    jsonWriter.e = oldLenient;
                    jsonWriter.f = oldHtmlSafe;
                    jsonWriter.g = oldSerializeNulls;
                }
            } catch (IOException e) {
                throw new w(e);
            }
            json = writer.toString();
        }
        return json;
    }

    public static Device fromJson(String json) {
        k gson = GSON;
        Object result;
        // A null string gives a null result without reading anything. Otherwise the reader's a
        // flag is copied from GSON before the Device is read, and k.a receives the result and
        // reader afterwards.
        if (json == null) {
            result = null;
        } else {
            StringReader reader = new StringReader(json);
            com.google.a.d.a_2 jsonReader = new com.google.a.d.a_2(reader);
            jsonReader.a = gson.c;
            result = gson.a(jsonReader, Device.class);
            k.a(result, jsonReader);
        }
        return (Device) aa.a(Device.class).cast(result);
    }

    @Override
    public boolean equals(Object o) {
        // Compares field by field, with null equal only to null. For example, two devices with
        // null deviceType and equal other fields are equal.
        if (this == o) return true;
        if (!(o instanceof Device)) return false;

        Device device = (Device) o;

        if (getOsVersion() != null ? !getOsVersion().equals(device.getOsVersion()) : device.getOsVersion() != null)
            return false;
        if (getAppVersion() != null ? !getAppVersion().equals(device.getAppVersion()) : device.getAppVersion() != null)
            return false;
        if (getDeviceType() != null ? !getDeviceType().equals(device.getDeviceType()) : device.getDeviceType() != null)
            return false;
        if (getToken() != null ? !getToken().equals(device.getToken()) : device.getToken() != null)
            return false;
        return !(getUuid() != null ? !getUuid().equals(device.getUuid()) : device.getUuid() != null);

    }

    @Override
    public int hashCode() {
        // Combines the same five fields as equals, each null counted as 0, with multiplier 31, so
        // equal devices hash equally; a device with every field null hashes to 0.
        int result = getOsVersion() != null ? getOsVersion().hashCode() : 0;
        result = 31 * result + (getAppVersion() != null ? getAppVersion().hashCode() : 0);
        result = 31 * result + (getDeviceType() != null ? getDeviceType().hashCode() : 0);
        result = 31 * result + (getToken() != null ? getToken().hashCode() : 0);
        result = 31 * result + (getUuid() != null ? getUuid().hashCode() : 0);
        return result;
    }
}
