// Stand-in for the obfuscated OkHttp 3 Interceptor (okhttp3.Interceptor); hands on to the real okhttp3.
package b;

import java.io.IOException;
import java.io.UncheckedIOException;

public interface w {

    af a(a_2 chain);

    /** okhttp3.Interceptor.Chain */
    interface a_2 {
        ac a();

        af a(ac request);
    }

    /** Registers an interceptor of this form on a real OkHttp client. */
    static okhttp3.Interceptor wrap(final w interceptor) {
        return chain -> {
            try {
                return interceptor.a(new a_2() {
                    @Override
                    public ac a() {
                        return new ac(chain.request());
                    }

                    @Override
                    public af a(ac request) {
                        try {
                            return new af(chain.proceed(request.raw));
                        } catch (IOException e) {
                            throw new UncheckedIOException(e);
                        }
                    }
                }).raw;
            } catch (UncheckedIOException e) {
                throw e.getCause();
            }
        };
    }
}
