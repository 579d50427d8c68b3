/*
 * Tests SharedNetwork's client, DohFallbackDns and HttpClientFactory's proxy client against local
 * Backend instances on free ports. DohFallbackDns.dohUrls is a shared static array that tests
 * overwrite in place. Each test therefore keeps a copy taken at construction, and tearDown copies
 * it back and stops every backend that start or a test added to backends.
 */
package com.welnora.app25;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.download.DohFallbackDns;
import app.download.HttpClientFactory;
import app.download.SharedNetwork;
import app.webview.ProxyAuthenticator;

import backend.Backend;

import com.google.gson.JsonObject;


import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    /**
     * Taken per test instance, before any test changes the array, so tearDown can restore it.
     */
    private final String[] saved = DohFallbackDns.dohUrls.clone();
    private final List<Backend> backends = new ArrayList<>();

    @After
    public void tearDown() {
        System.arraycopy(saved, 0, DohFallbackDns.dohUrls, 0, saved.length);
        backends.forEach(Backend::stop);
    }

    private String start(JsonObject data) throws Exception {
        // Port 0 lets the backend take a free port; the returned base url uses its first bound
        // port.
        Backend backend = TestHost.backend(data, 0);
        backends.add(backend);
        return "http://127.0.0.1:" + backend.port(0);
    }

    private static JsonObject dns() throws Exception {
        JsonObject data = TestHost.data();
        // api.app.invalid gets the same DNS entry as api.local.test; the .invalid domain never
        // resolves through the system resolver, so only DoH can answer for it.
        data.getAsJsonObject("dns").add("api.app.invalid", data.getAsJsonObject("dns").get("api.local.test"));
        return data;
    }

    @Test
    public void sharedClientReachesNameOnlyDohKnows() throws Exception {
        String host = start(dns());
        String[] urls = DohFallbackDns.dohUrls;
        // Each resolver url keeps its last path segment but is moved onto the local backend, so a
        // path ending in /dns-query becomes host/dns-query.
        for (int i = 0; i < urls.length; i++) {
            urls[i] = host + urls[i].substring(urls[i].lastIndexOf('/'));
        }
        String url = host.replace("127.0.0.1", "api.app.invalid") + "/files/default.html";
        // The call succeeds only if the shared client falls back to DoH after system lookup fails.
        try (Response response = SharedNetwork.client.newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, response.code());
        }
        // One JSON query is sent, with the name as a query parameter and the dns-json Accept
        // header.
        List<Backend.Request> queries = backends.get(0).requests("/dns-query");
        assertEquals(1, queries.size());
        assertEquals("api.app.invalid", queries.get(0).query.get("name"));
        assertEquals("application/dns-json", queries.get(0).header("Accept"));

        // localhost still resolves without DoH, so the backend keeps its two requests: the query
        // and the page.
        new DohFallbackDns().lookup("localhost");
        assertEquals(2, backends.get(0).requests().size());
    }

    @Test
    public void dohTriesEachResolverInTurn() throws Exception {
        JsonObject failing = TestHost.data();
        failing.addProperty("dns_http_error", true);
        String error = start(failing);
        String good = start(dns());
        int dead;
        // The port is bound and released at once, so connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            dead = socket.getLocalPort();
        }
        // Resolvers are tried in order: an HTTP error, a refused connection, then the good
        // backend's /resolve and /dns-query.
        String[] urls = {error + "/dns-query", "http://127.0.0.1:" + dead + "/dns-query", good + "/resolve", good + "/dns-query"};
        System.arraycopy(urls, 0, DohFallbackDns.dohUrls, 0, urls.length);

        // The lookup moves past the first two failures and stops at /resolve, so each backend saw
        // exactly one request.
        assertEquals(List.of(InetAddress.getByName("127.0.0.1")), new DohFallbackDns().lookup("api.app.invalid"));
        assertEquals(1, backends.get(0).requests().size());
        assertEquals(1, backends.get(1).requests("/resolve").size());

        // An unknown name fails every resolver before UnknownHostException. The error backend gets
        // its second request, and the good one gets /resolve and /dns-query, three requests in
        // all.
        assertThrows(UnknownHostException.class, () -> new DohFallbackDns().lookup("gone.app.invalid"));
        assertEquals(2, backends.get(0).requests().size());
        assertEquals(3, backends.get(1).requests().size());
        assertEquals(1, backends.get(1).requests("/dns-query").size());
    }

    @Test
    public void proxyCredentialsAnswerA407Once() throws Exception {
        // The backend acts as a proxy that answers 407 until these credentials are sent.
        JsonObject data = TestHost.data();
        data.addProperty("proxy_user", "user");
        data.addProperty("proxy_password", "secret");
        Backend proxy = TestHost.backend(data, 0);
        backends.add(proxy);
        Proxy address = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", proxy.port(0)));
        Request request = new Request.Builder().url("http://api.app.invalid/files/default.html").build();

        // The first request carries no Proxy-Authorization. After the 407 the authenticator adds a
        // Basic header built from its user:password argument, and the retry succeeds.
        try (Response response = HttpClientFactory.INSTANCE.createProxyClient(address, new ProxyAuthenticator("user:secret")).newCall(request).execute()) {
            assertEquals(200, response.code());
        }
        assertNull(proxy.requests().get(0).header("Proxy-Authorization"));
        assertEquals("Basic dXNlcjpzZWNyZXQ=", proxy.requests().get(1).header("Proxy-Authorization"));

        // With a wrong password the retry is refused as well, and the client returns the 407
        // without trying again. That makes two more requests, four in all, and the last one is
        // marked proxied.
        try (Response response = HttpClientFactory.INSTANCE.createProxyClient(address, new ProxyAuthenticator("user:wrong")).newCall(request).execute()) {
            assertEquals(407, response.code());
        }
        assertEquals(4, proxy.requests().size());
        assertTrue(proxy.requests().get(3).proxied);
    }
}
