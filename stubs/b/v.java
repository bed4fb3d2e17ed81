// Stand-in for the obfuscated OkHttp 3 HttpUrl (okhttp3.HttpUrl); hands on to the real okhttp3.
package b;

public final class v {

    private final okhttp3.HttpUrl raw;

    v(okhttp3.HttpUrl raw) {
        this.raw = raw;
    }

    @Override
    public String toString() {
        return raw.toString();
    }
}
