// Stand-in for OkHttp's request body under its short name: hands on to okhttp3.RequestBody.
package b;

import okhttp3.RequestBody;

public abstract class ac {
    abstract RequestBody body();
}
