/*
 * Starts a JDK HttpServer on a free local port with four paths, each recording the request into
 * seen and sending a fixed status, content type and body. call runs RestClient with a handler on
 * the main looper, then idles that looper until the handler has the reply. The cases check query
 * encoding, the POST body, an error status returned as its code, a reply with no content type, and
 * the HMAC headers of a signed request.
 */
package com.talnoria.helpers.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * RestClient against a small HTTP server on 127.0.0.1, called as the app calls it: a method, a
 * URL under rest/, a JSON of parameters, and the api key with no language (signed requests).
 */
@RunWith(RobolectricTestRunner.class)
public class RestClientTest {

    /**
     * The same key signs the requests and recomputes the expected signature in the HMAC case.
     */
    private static final String KEY = "test-api-key";

    private HttpServer server;
    private String base;
    /** What the server saw of the last request. */
    private final Map<String, String> seen = new ConcurrentHashMap<String, String>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Each path returns something different: userScore 200 JSON, surveyUri 412, fanclubs JSON
        // with a charset, and systemTime no Content-Type at all.
        server.createContext("/rest/userScore", exchange -> {
            remember(exchange);
            reply(exchange, 200, "application/json", "{\"score\":42}");
        });
        server.createContext("/rest/surveyUri", exchange -> {
            remember(exchange);
            reply(exchange, 412, "application/json", "{}");
        });
        server.createContext("/rest/fanclubs", exchange -> {
            remember(exchange);
            reply(exchange, 200, "application/json; charset=utf-8", "{\"fanclubs\":[]}");
        });
        server.createContext("/rest/systemTime", exchange -> {
            remember(exchange);
            reply(exchange, 200, null, "{\"time\":1}");
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void getReturnsTheJsonBodyAndSendsTheParameters() throws Exception {
        Object result = call("GET", base + "rest/userScore", new JSONObject().put("fbId", "123"));

        // The handler gets the body text followed by a newline, not the bare body.
        assertEquals("{\"score\":42}\n", result);
        assertEquals("GET", seen.get("method"));
        assertEquals("fbId=123", seen.get("query"));
    }

    @Test
    public void getParametersAreEncoded() throws Exception {
        // The value holds "&", "=", a space, "#" and a non-ASCII letter. If any of these were sent
        // raw, the query would split into more than one pair or decode differently.
        call("GET", base + "rest/userScore", new JSONObject().put("query", "a&b=c #è"));

        // read as the app's server reads it: split on "&", then decoded
        String[] pairs = seen.get("query").split("&");
        assertEquals(1, pairs.length);
        assertEquals("a&b=c #è", URLDecoder.decode(pairs[0].substring("query=".length()), "UTF-8"));
    }

    @Test
    public void aJsonTypeWithACharsetIsReadSignedOrNot() throws Exception {
        assertEquals("{\"fanclubs\":[]}\n", call("GET", base + "rest/fanclubs", new JSONObject()));
        // A null key sends the request unsigned, and the reply must read the same either way.
        assertEquals("{\"fanclubs\":[]}\n", call("GET", base + "rest/fanclubs", new JSONObject(), null));
    }

    @Test
    public void aReplyWithNoContentTypeGivesNull() throws Exception {
        assertNull(call("GET", base + "rest/systemTime", new JSONObject()));
    }

    @Test
    public void anErrorStatusComesBackAsItsCode() throws Exception {
        Object result = call("POST", base + "rest/surveyUri", new JSONObject().put("answer", 2));

        // The handler's assertion below still requires what 0, so a 412 arrives as the string
        // "412" in the message's object. The POST body is the parameters' JSON as is.
        assertEquals("412", result);
        assertEquals("{\"answer\":2}", seen.get("body"));
    }

    @Test
    public void postIsSignedWithAnHmacOfMethodPathAndDate() throws Exception {
        // The date header is in whole seconds, so it must fall between the clock read just before
        // the call and the one just after.
        long before = System.currentTimeMillis() / 1000;
        call("POST", base + "rest/userScore", new JSONObject().put("fbId", "123"));
        long after = System.currentTimeMillis() / 1000;

        String date = seen.get("X-HMAC-Date");
        assertNotNull(date);
        long seconds = Long.parseLong(date);
        assertTrue(seconds >= before && seconds <= after);

        String authorization = seen.get("Authorization");
        assertTrue(authorization, authorization.startsWith("Basic "));
        // After "Basic " comes Base64 of the hex signature itself, with no user and password pair.
        String signature = new String(Base64.decode(authorization.substring("Basic ".length()), Base64.NO_WRAP), "UTF-8");
        // The signed path starts at the first "/" after ".com"; with no ".com" host that is the
        // URL's own "//".
        String signed = "POST|//127.0.0.1:" + server.getAddress().getPort() + "/rest/userScore|" + date;
        assertEquals(hmacSha256Hex(KEY, signed), signature);
    }

    private Object call(String method, String url, JSONObject data) throws Exception {
        return call(method, url, data, KEY);
    }

    /** Runs one RestClient request (signed with the key, if any) and returns what its handler receives. */
    private Object call(String method, String url, JSONObject data, String key) throws Exception {
        // One-element arrays let the anonymous handler hand its result back to this method.
        final Object[] received = new Object[1];
        final boolean[] done = new boolean[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Every reply, error statuses included, is expected with what 0.
                assertEquals(0, msg.what);
                received[0] = msg.obj;
                done[0] = true;
            }
        };
        new RestClient(handler).execute(method, url, data, false, key, null);
        // Idles the main looper every 10 ms for up to 10 seconds, since the handler only runs
        // while the looper is idled.
        long deadline = System.currentTimeMillis() + 10000;
        while (!done[0] && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no reply from RestClient", done[0]);
        return received[0];
    }

    /**
     * JUnit builds a new test instance per case, so seen starts empty each time. The query and the
     * headers are stored only when present, and the body is read fully before the reply is sent.
     */
    private void remember(HttpExchange exchange) throws java.io.IOException {
        seen.put("method", exchange.getRequestMethod());
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null)
            seen.put("query", query);
        for (String header : new String[] {"X-HMAC-Date", "Authorization"}) {
            String value = exchange.getRequestHeaders().getFirst(header);
            if (value != null)
                seen.put(header, value);
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) != -1)
            body.write(buffer, 0, n);
        seen.put("body", body.toString("UTF-8"));
    }

    /**
     * Content-Type is set only when given, which is how the systemTime path replies without one.
     * The length sent is the UTF-8 byte count, not the character count.
     */
    private static void reply(HttpExchange exchange, int status, String contentType, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes("UTF-8");
        if (contentType != null)
            exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /**
     * Writes each byte of the HMAC-SHA256 as two lowercase hex digits, so the 32-byte result
     * becomes 64 characters.
     */
    private static String hmacSha256Hex(String key, String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(text.getBytes("UTF-8")))
            hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
