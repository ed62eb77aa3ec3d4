// Stand-in for Gson's date adapter under its short name: dates as text of a pattern or of styles.
package com.google.a;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Converts dates to and from JSON strings with one US-locale DateFormat, locking it on each use.
 */
public final class a_2 extends ag {
    public a_2(String pattern) {
        super(adapter(new SimpleDateFormat(pattern, Locale.US)));
    }

    public a_2(int dateStyle, int timeStyle) {
        super(adapter(DateFormat.getDateTimeInstance(dateStyle, timeStyle, Locale.US)));
    }

    private static TypeAdapter<Object> adapter(DateFormat format) {
        return new TypeAdapter<Object>() {
            @Override
            public void write(JsonWriter out, Object date) throws IOException {
                if (date == null) {
                    out.nullValue();
                    return;
                }
                synchronized (format) {
                    out.value(format.format((Date) date));
                }
            }

            @Override
            public Object read(JsonReader in) throws IOException {
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    return null;
                }
                String text = in.nextString();
                synchronized (format) {
                    try {
                        // Only this one format is tried; Gson's own date adapter also tries other
                        // formats, including ISO 8601, before failing.
                        return format.parse(text);
                    } catch (ParseException e) {
                        throw new JsonSyntaxException(text, e);
                    }
                }
            }
        };
    }
}
