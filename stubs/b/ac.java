// Stand-in for the obfuscated OkHttp 3 Request (okhttp3.Request); hands on to the real okhttp3.
package b;

public final class ac {

    public final okhttp3.Request raw;

    public ac(okhttp3.Request raw) {
        this.raw = raw;
    }

    public v a() {
        return new v(raw.url());
    }

    public Object e() {
        return raw.tag();
    }

    public a_2 f() {
        return new a_2(raw.newBuilder());
    }

    /** okhttp3.Request.Builder */
    public static final class a_2 {
        private final okhttp3.Request.Builder builder;

        a_2(okhttp3.Request.Builder builder) {
            this.builder = builder;
        }

        public a_2 a(String url) {
            builder.url(url);
            return this;
        }

        public a_2 a(String name, String value) {
            builder.header(name, value);
            return this;
        }

        public ac b() {
            return new ac(builder.build());
        }
    }
}
