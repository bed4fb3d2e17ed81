/*
 * Tests DomainUrlConvertor, the OkHttp interceptor that maps old domains onto those of a root
 * config. The config comes from a backup file in app storage, from a bundled asset, or from a
 * fetch by a thread named domainCheckThread, which saves what it fetched to the backup. settle
 * waits for that thread so that assertions see its result.
 */
package com.qd.http.okhttp.interceptor;

import static org.junit.Assert.*;

import android.util.Base64;

import com.qd.http.okhttp.HttpLayerTest;
import com.qd.http.okhttp.OkHttpRequestBuilder;
import com.qd.smreaderlib.util.storage.StoragePaths;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.*;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import standin.StandInServer;

/** Domain rewriting: on the shared client, rewrite order, root config sources. */
@RunWith(RobolectricTestRunner.class)
public class DomainUrlConvertorTest {

    /**
     * The singleton convertor keeps its config across tests, so each test sets or reloads it.
     */
    private final DomainUrlConvertor convertor = DomainUrlConvertor.getInstance();
    private File backup;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // Where loadRootConfig reads and writes its backup copy of root.json.
        backup = new File(StoragePaths.getFullPath("/download/backup/root.json"));
        settle();
    }

    /**
     * Joins every live domainCheckThread for up to 5 s each and returns at once when none is
     * running.
     */
    static void settle() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("domainCheckThread".equals(thread.getName())) {
                thread.join(5000);
            }
        }
    }

    private static byte[] encode(String main) {
        String json = "{\"links\":[{\"main\":\"" + main + "\",\"config\":\"1\",\"key\":\"k\"}],"
                + "\"pay\":\"http://h/pay/\",\"payapi\":\"http://h/payapi/\",\"mainhistory\":[\"http://a.example/\"],"
                + "\"payhistory\":[\"http://b.example/\"],\"payapihistory\":[\"http://c.example/\",\"http://b.example/\"]}";
        return Base64.encode(json.getBytes(), Base64.NO_WRAP);
    }

    /**
     * Runs one request through the convertor and then a final interceptor that records the
     * rewritten URL and answers 200 with an empty body, so nothing reaches the network. The tag is
     * attached to the request, where the convertor can read it.
     */
    private String rewrite(String url, Object tag) throws IOException {
        String[] sent = new String[1];
        new OkHttpClient.Builder().addInterceptor(convertor).addInterceptor(chain -> {
            sent[0] = chain.request().url().toString();
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("").body(ResponseBody.create(null, "")).build();
        }).build().newCall(new Request.Builder().url(url).tag(tag).build()).execute();
        return sent[0];
    }

    @Test
    public void oldDomainsAreRewrittenOnTheSharedClient() throws Exception {
        // bundled asset, then the check thread saves the first reachable root.json
        backup.delete();
        // With no backup the config comes from the bundled asset, and the check thread then writes
        // the backup.
        convertor.loadRootConfig();
        settle();
        assertTrue(backup.exists());
        // A request on the shared client to an old main domain goes to the server's address
        // instead.
        Response response = OkHttpRequestBuilder.get().url("http://main.old.example/data/root.json").build().execute();
        assertEquals("http://127.0.0.1:18080/data/root.json", response.request().url().toString());
    }

    @Test
    public void mainHistoryFirstThenPayThenPayApiAndTheTagBypasses() throws Exception {
        convertor.setConfig(DomainUrlConvertor.parseRootConfig(new ByteArrayInputStream(encode("http://m/")), null));
        assertEquals("http://m/x?u=http://b.example/", rewrite("http://a.example/x?u=http://b.example/", null));
        // b.example is in both payhistory and payapihistory; landing on the pay URL shows that pay
        // is tried before payapi.
        assertEquals("http://h/pay/y", rewrite("http://b.example/y", null));
        assertEquals("http://h/payapi/z", rewrite("http://c.example/z", null));
        // This exact tag string makes the convertor pass the URL through unchanged.
        assertEquals("http://a.example/x", rewrite("http://a.example/x", "donot convert domain"));
    }

    @Test
    public void backupFileIsPreferredAndAnUnreadableOneIsFetchedAgain() throws Exception {
        backup.getParentFile().mkdirs();
        // A readable backup wins over the asset, and its main URL becomes the active one.
        Files.write(backup.toPath(), encode("http://127.0.0.1:18080/other/"));
        convertor.loadRootConfig();
        settle();
        assertEquals("http://127.0.0.1:18080/other/", convertor.config.getActiveMain());

        Files.write(backup.toPath(), "not base64 json".getBytes());
        convertor.loadRootConfig();
        // An unreadable backup leaves no config at first; the check thread then fetches one from
        // the server.
        assertNull(convertor.config);
        HttpLayerTest.waitFor(() -> convertor.config != null);
        assertEquals("http://127.0.0.1:18080/", convertor.config.getActiveMain());
        // The fetched config has overwritten the unreadable bytes in the backup file.
        assertTrue(new String(Files.readAllBytes(backup.toPath())).startsWith("eyJ"));
    }
}
