// Stand-in for the obfuscated OkHttp 3 Call (okhttp3.Call); hands on to the real okhttp3.
package b;

public final class f {

    public final okhttp3.Call raw;

    public f(okhttp3.Call raw) {
        this.raw = raw;
    }
}
