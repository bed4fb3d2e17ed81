/*
 * Exercises OkHttpRequestBuilder against StandInServer on port 18080. It covers asynchronous
 * string, file and byte callbacks, and the HTTP DNS rewrite of a synchronous call. waitFor is
 * shared with other tests: it lets background work finish while main-looper messages get run.
 */
package com.qd.http.okhttp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.nd.net.data.ResponseData;
import com.qd.http.okhttp.callback.*;
import com.qd.smreader.zone.novelzone.QdEncrypt;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.*;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

import okhttp3.Call;
import okhttp3.Response;

/** HttpDNS, and callbacks delivered on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {

    /**
     * Polls up to 200 times at 25 ms (about 5 s), idling the paused main looper each round so
     * callbacks posted there run. On timeout it returns silently and leaves the failure to the
     * caller's assertions.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
    }

    @Before
    public void setUp() {
        StandInServer.start();
    }

    @Test
    public void callbacksAreDeliveredOnTheMainThread() throws Exception {
        List<Object> results = new ArrayList<>();
        List<Thread> threads = new ArrayList<>();
        OkHttpRequestBuilder.get().url("http://127.0.0.1:18080/data/root.json").build().enqueue(new StringCallback() {
            public void onError(Call call, Exception e, int id) { results.add(e); }
            public void onResponse(Object response, int id) { results.add(response); threads.add(Thread.currentThread()); }
        });
        waitFor(() -> !results.isEmpty());
        // The thread recorded in onResponse must be the main looper's thread, which shows the
        // callback was posted there.
        assertEquals(getMainLooper().getThread(), threads.get(0));
        // The root.json body arrives encrypted; decrypting it with QdEncrypt must give JSON with a
        // "links" key.
        assertTrue(QdEncrypt.getInstance().decryptBase64String((String) results.get(0)).contains("\"links\""));

        // A unique temp name per run keeps an older download from passing the length check.
        File target = new File(System.getProperty("java.io.tmpdir"), "core-" + System.nanoTime());
        OkHttpRequestBuilder.get().url("http://127.0.0.1:18080/client/download/a.apk").build().enqueue(new FileCallback(target.getPath()) {
            public void onError(Call call, Exception e, int id) { results.add(e); }
            public void onResponse(Object response, int id) { results.add(response); }
        });
        // Posting to a path the server does not serve must reach onError, which records the string
        // "error".
        OkHttpRequestBuilder.postBytes().content("x".getBytes()).url("http://127.0.0.1:18080/no/such").build().enqueue(new DataCallback() {
            public void onError(Call call, Exception e, int id) { results.add("error"); }
            public void onResponse(ResponseData response, int id) { results.add(response); }
        });
        waitFor(() -> results.size() == 3);
        // The file callback delivers the target File itself, so the list is searched for an equal
        // File.
        assertTrue(results.contains(target) && results.contains("error"));
        // The downloaded file must hold exactly the server's body, "package a.apk", checked by its
        // length.
        assertEquals("package a.apk".length(), target.length());
        target.delete();
    }

    @Test
    public void httpDnsSendsToTheResolvedIpWithTheHostHeader() throws Exception {
        Response response = OkHttpRequestBuilder.get().url("http://localhost:18080/").build().execute();
        assertEquals("127.0.0.1", response.request().url().host());
        assertEquals("localhost", response.request().header("Host"));
    }
}
