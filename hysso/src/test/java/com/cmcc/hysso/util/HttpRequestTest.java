/*
 * Checks that each HttpRequest sends to the URL it was built with. A local server echoes the
 * request path in a "Path" response header, and the reply map given to the callback carries that
 * header.
 */
package com.cmcc.hysso.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
    @Test
    public void eachRequestCallsItsOwnUrl() throws Exception {
        // Port 0 lets the system choose a free port, which is read back for the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().add("Path", exchange.getRequestURI().getPath());
            // A length of -1 sends the headers with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            BlockingQueue<Map<String, String>> replies = new ArrayBlockingQueue<>(1);
            HttpRequest first = new HttpRequest(base + "/first", new HashMap<>(), replies::add, context);
            // A second request is built but never sent. If building it changed the first one's
            // URL, the reply would show "/second".
            new HttpRequest(base + "/second", new HashMap<>(), reply -> { }, context);
            first.sendGet();
            // poll gives null after 10 seconds without a reply, and get on it then fails the test.
            assertEquals("/first", replies.poll(10, TimeUnit.SECONDS).get("Path"));
        } finally {
            server.stop(0);
        }
    }
}
