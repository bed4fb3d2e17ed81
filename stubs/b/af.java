// Stand-in for the obfuscated OkHttp 3 Response (okhttp3.Response); hands on to the real okhttp3.
package b;

public final class af {

    public final okhttp3.Response raw;

    public af(okhttp3.Response raw) {
        this.raw = raw;
    }

    public void close() {
        raw.close();
    }

    public boolean c() {
        return raw.isSuccessful();
    }

    @Override
    public String toString() {
        return raw.toString();
    }
}
