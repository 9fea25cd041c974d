/*
 * Runs a local HttpServer on a free loopback port that picks its JSON body by path, and registers
 * one listener whose three callbacks all push {result, status} pairs onto a single blocking queue.
 * Each test calls the client object with a URL on that server, checks the boolean it returns, then
 * reads one queue entry per call through next(), which idles the Robolectric main looper while it
 * waits. Because calls and reads alternate, the queue order matches the call order. The auth-token
 * system property is set in setUp and cleared in tearDown around every test.
 */
package com.baidu.platform.comjni.map.cloud;

import android.os.Looper;

import com.baidu.mapapi.cloud.CloudListener;
import com.baidu.mapapi.cloud.CloudRgcResult;
import com.baidu.mapapi.cloud.CloudSearchResult;
import com.baidu.mapapi.cloud.DetailSearchResult;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map SDK's part: a listener on the cloud-search client, against a local server answering the provider's JSON. */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = Config.NONE)
public class CloudSearchTest {
    private HttpServer server;
    private String base;
    /**
     * Shared by all three callbacks; index 1 always holds the status, so a test can read it
     * whichever callback fired.
     */
    private final BlockingQueue<Object[]> got = new LinkedBlockingQueue<>();
    private final a center = new a();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which base reads back after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String p = ex.getRequestURI().getPath();
            // Matched by substring, "rgc" first: "/rgc?..." and "/detail?..." get their own
            // bodies, and any other path, such as /geosearch, gets the search body with one POI
            // located at [114.1, 22.5].
            String body = p.contains("rgc") ? "{\"status\":0,\"address_component\":{\"city\":\"深圳市\"},\"customPois\":[{\"uid\":\"7\",\"title\":\"店\",\"location\":[114.1,22.5]}]}"
                    : p.contains("detail") ? "{\"status\":0,\"contents\":[{\"uid\":5,\"title\":\"T\"}]}"
                    : "{\"status\":0,\"total\":1,\"size\":1,\"contents\":[{\"uid\":5,\"title\":\"T\",\"location\":[114.1,22.5]}]}";
            // The length sent must be the UTF-8 byte count, not the character count, since the
            // bodies hold Chinese text.
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        center.a(new CloudListener() {
            public void onGetSearchResult(CloudSearchResult r, int st) { got.add(new Object[]{r, st}); }
            public void onGetDetailSearchResult(DetailSearchResult r, int st) { got.add(new Object[]{r, st}); }
            public void onGetCloudRgcResult(CloudRgcResult r, int st) { got.add(new Object[]{r, st}); }
        });
        // Cleared again in tearDown so the token does not stay set for other test classes running
        // in the same JVM.
        System.setProperty("baidu.auth.token", "token");
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("baidu.auth.token");
    }

    @Test
    public void searchDetailAndReverseGeocodingReachTheListenerParsed() throws Exception {
        // The expected latitude 22.5 is the second element of the JSON array [114.1, 22.5].
        assertTrue(center.a(base + "/geosearch?q=shop"));
        Object[] r = next();
        assertEquals(0, r[1]);
        assertEquals(22.5, ((CloudSearchResult) r[0]).poiList.get(0).latitude, 1e-9);
        assertTrue(center.b(base + "/detail?uid=5"));
        assertEquals("T", ((DetailSearchResult) next()[0]).poiInfo.title);
        assertTrue(center.c(base + "/rgc?location=22.5,114.1"));
        assertEquals("深圳市", ((CloudRgcResult) next()[0]).addressComponents.city);
    }

    @Test
    public void withoutTokenTheListenerGetsMinusFour() throws Exception {
        // The call is expected to return false, yet a callback with status -4 must still arrive,
        // so next() still finds an entry.
        System.clearProperty("baidu.auth.token");
        assertFalse(center.a(base + "/geosearch?q=shop"));
        assertEquals(-4, next()[1]);
    }

    @Test
    public void aNetworkFailureGivesMinusThree() throws Exception {
        // With the server stopped before the request, the connection fails; the call is still
        // expected to return true, with -3 arriving later through the listener.
        server.stop(0);
        assertTrue(center.a(base + "/geosearch?q=shop"));
        assertEquals(-3, next()[1]);
    }

    /**
     * Alternates idling the main looper, which runs tasks posted to it, with a 50 ms poll for
     * callbacks from other threads, 100 rounds or about 5 s before failing.
     */
    private Object[] next() throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Object[] r = got.poll(50, TimeUnit.MILLISECONDS);
            if (r != null) return r;
        }
        throw new AssertionError("no callback");
    }
}
