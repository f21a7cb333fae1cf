/*
 * Loads app data through AppDataLoaded.loadData from a local HTTP server that serves files under
 * stubs/appdata by request path. The load is redirected with the appdata.url property and waited
 * on through the returned thread. The test checks the stored strings and apps, then that a 404 and
 * a refused connection both leave them in place.
 */
package com.valdetor.backgrounderaser;

import static org.junit.Assert.assertEquals;

import com.ralvalio.AppDataLoaded;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AppDataTest {

    /**
     * Never fetched: load always sets appdata.url, which replaces it.
     */
    private static final String ADDRESS = "https://appdata.example/android/api/packageName";

    static void loadStubData() throws Exception {
        loadFromStubServer("/android/api/packageName");
    }

    /**
     * Serves stubs/appdata on 127.0.0.1, as the README's stock server does, points appdata.url at
     * path there and loads it.
     */
    private static void loadFromStubServer(String path) throws Exception {
        // Port 0 lets the system pick a free port, which is read back for the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                // The request path maps onto the folder: /android/api/packageName reads
                // stubs/appdata/android/api/packageName.
                File file = new File("stubs/appdata" + exchange.getRequestURI().getPath());
                byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
                // A missing file answers 404, and a length of -1 sends no body.
                exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length > 0 ? body.length : -1);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
        try {
            load("http://127.0.0.1:" + server.getAddress().getPort() + path);
        } finally {
            // The server stops only after load returns, which waits for the fetching thread to
            // finish.
            server.stop(0);
        }
    }

    private static void load(String appDataUrl) throws Exception {
        System.setProperty("appdata.url", appDataUrl);
        try {
            AppDataLoaded.loadData(ADDRESS, RuntimeEnvironment.getApplication()).join();
        } finally {
            // Cleared even when the load throws, so later tests fetch from the address they pass.
            System.clearProperty("appdata.url");
        }
    }

    @Test
    public void loadStoresStringsAndAppsAndFailedLoadKeepsThem() throws Exception {
        loadStubData();
        assertEquals("1", AppDataLoaded.preferences.getString("exit_page", null));
        assertEquals("stub-admob-app-id", AppDataLoaded.preferences.getString("admob_app_id", null));
        assertEquals("stub-admob-interstitial", AppDataLoaded.preferences.getString("admob_intrestial", null));
        JSONArray apps = AppDataLoaded.apps();
        assertEquals(3, apps.length());
        assertEquals("com.example.stickermaker", apps.getJSONObject(1).getString("package"));

        // This path has no file behind it, so the server answers 404.
        loadFromStubServer("/android/api/missing");
        int closedPort;
        // Opening and closing a socket yields a port that nothing listens on, so this load's
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        load("http://127.0.0.1:" + closedPort + "/android/api/packageName");
        // Both failures left the first load's values in place.
        assertEquals("1", AppDataLoaded.preferences.getString("exit_page", null));
        assertEquals(3, AppDataLoaded.apps().length());
    }
}
