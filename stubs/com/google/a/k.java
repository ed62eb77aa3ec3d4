// Stand-in for Gson under its short name: hands on to com.google.gson.Gson, built from the
// settings and the factories, in their order, that its caller gives.
package com.google.a;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.LongSerializationPolicy;
import com.google.gson.internal.Excluder;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public final class k {
    private final Gson gson;
    /** Serialize nulls. */
    public final boolean a;
    /** HTML safe. */
    public final boolean b;
    /** Lenient. */
    public final boolean c;

    public k(Excluder excluder, FieldNamingStrategy fieldNaming, Map<Type, InstanceCreator<?>> instanceCreators,
            boolean serializeNulls, boolean complexMapKeys, boolean nonExecutableJson, boolean htmlSafe,
            boolean prettyPrinting, boolean lenient, boolean specialFloatingPointValues,
            LongSerializationPolicy longPolicy, List<ai> factories) {
        GsonBuilder builder = new GsonBuilder()
                .setFieldNamingStrategy(fieldNaming)
                .setLongSerializationPolicy(longPolicy)
                .registerTypeAdapterFactory(excluder);
        instanceCreators.forEach(builder::registerTypeAdapter);
        if (serializeNulls) builder.serializeNulls();
        if (complexMapKeys) builder.enableComplexMapKeySerialization();
        if (nonExecutableJson) builder.generateNonExecutableJson();
        if (!htmlSafe) builder.disableHtmlEscaping();
        if (prettyPrinting) builder.setPrettyPrinting();
        if (lenient) builder.setLenient();
        if (specialFloatingPointValues) builder.serializeSpecialFloatingPointValues();
        // GsonBuilder reverses what it is given, so the factories go in from the last.
        for (int i = factories.size() - 1; i >= 0; i--) {
            builder.registerTypeAdapterFactory(factories.get(i).factory);
        }
        this.gson = builder.create();
        this.a = serializeNulls;
        this.b = htmlSafe;
        this.c = lenient;
    }

    /** A JSON writer on the writer. */
    public com.google.a.d.d a(Writer writer) throws IOException {
        return new com.google.a.d.d(gson.newJsonWriter(writer));
    }

    /** The adapter of the type. */
    @SuppressWarnings("unchecked")
    public ag a(com.google.a.c.a_2 type) {
        return new ag((com.google.gson.TypeAdapter<Object>) gson.getAdapter(type.type));
    }

    /** Reads a value of the type. */
    public Object a(com.google.a.d.a_2 reader, Type type) {
        reader.real.setLenient(reader.a);
        return gson.fromJson(reader.real, type);
    }

    /** Fails when the reader holds more than the value read. */
    public static void a(Object value, com.google.a.d.a_2 reader) {
        try {
            if (value != null && reader.real.peek() != JsonToken.END_DOCUMENT) {
                throw new w("JSON document was not fully consumed.");
            }
        } catch (IOException e) {
            throw new w(e);
        }
    }
}
