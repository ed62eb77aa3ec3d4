// Stand-in for Gson's builder settings under their short names, at Gson's defaults.
package com.google.a;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.FieldNamingStrategy;
import com.google.gson.InstanceCreator;
import com.google.gson.LongSerializationPolicy;
import com.google.gson.internal.Excluder;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class r {
    public Excluder a = Excluder.DEFAULT;
    public LongSerializationPolicy b = LongSerializationPolicy.DEFAULT;
    public FieldNamingStrategy c = FieldNamingPolicy.IDENTITY;
    public final Map<Type, InstanceCreator<?>> d = new HashMap<>();
    /** Type adapter factories. */
    public final List<ai> e = new ArrayList<>();
    /** Type hierarchy factories. */
    public final List<ai> f = new ArrayList<>();
    /** Serialize nulls. */
    public boolean g;
    /** Date pattern. */
    public String h;
    /** Date style. */
    public int i = DateFormat.DEFAULT;
    /** Time style. */
    public int j = DateFormat.DEFAULT;
    /** Complex map keys. */
    public boolean k;
    /** Special floating point values. */
    public boolean l;
    /** Escape HTML characters. */
    public boolean m = true;
    /** Pretty printing. */
    public boolean n;
    /** Non-executable JSON prefix. */
    public boolean o;
    /** Lenient. */
    public boolean p;
}
