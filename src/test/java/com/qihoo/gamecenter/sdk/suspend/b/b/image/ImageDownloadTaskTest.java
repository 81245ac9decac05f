/*
 * Runs ImageDownloadTask and NetDownloader.downloadFile against a local HTTP server to check where
 * files land and what the callback reports for a served file, a missing file and a refused
 * connection. run() is called directly, and the callback has filled result by the time it returns.
 */
package com.qihoo.gamecenter.sdk.suspend.b.b.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.qihoo.gamecenter.sdk.suspend.b.net.NetDownloader;
import com.qihoo.gamecenter.sdk.suspend.data.cache.ImageCache;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageDownloadTaskTest {

    /**
     * Fixed bytes that are served at /img.png and compared byte for byte with the saved file.
     */
    private static final byte[] IMAGE = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};

    private HttpServer server;
    private String base;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Holds the path, URL and error code from the last callback, in that order.
     */
    private final Object[] result = new Object[3];

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, and base is built from the port it chose.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Only the path is checked, so the same handler also answers when it is reached as a
            // proxy with an absolute URL.
            boolean found = exchange.getRequestURI().getPath().equals("/img.png");
            // A length of -1 tells HttpServer there is no body, so a 404 sends headers only.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? IMAGE.length : -1);
            try (OutputStream body = exchange.getResponseBody()) {
                if (found) {
                    body.write(IMAGE);
                }
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Runs the task on a fresh cache entry; the callback's arguments land in result. */
    private void download(String url) {
        // Deleting the file first means each download starts from an empty cache entry, so a file
        // left by an earlier test cannot pass for this one.
        new File(ImageCache.getInstance().getSavePath(url)).delete();
        new ImageDownloadTask(context, url, (path, u, errorCode) -> {
            result[0] = path;
            result[1] = u;
            result[2] = errorCode;
        }).run();
    }

    @Test
    public void servedImageLandsInTheCache() throws Exception {
        String url = base + "/img.png";
        download(url);
        assertEquals(ImageCache.getInstance().getSavePath(url), result[0]);
        assertArrayEquals(IMAGE, Files.readAllBytes(new File((String) result[0]).toPath()));
        assertEquals(url, result[1]);
        assertEquals(0, result[2]);
    }

    @Test
    public void notFoundAndRefusedConnectionGiveNoPath() {
        String missing = base + "/missing.png";
        download(missing);
        // A 404 is not an error here: the path is empty, the code stays 0, and no file is left
        // behind.
        assertEquals("", result[0]);
        assertEquals(0, result[2]);
        assertFalse(new File(ImageCache.getInstance().getSavePath(missing)).exists());

        // With the server stopped the connection is refused, and the code becomes 101.
        server.stop(0);
        download(base + "/img.png");
        assertEquals("", result[0]);
        assertEquals(101, result[2]);
    }

    @Test
    public void downloadFileRefusesAnEmptyUrlAndDropsSpaces() throws Exception {
        File file = File.createTempFile("download", ".png");
        file.delete();
        assertFalse(NetDownloader.downloadFile(context, "", file.getPath()));
        assertFalse(file.exists());

        // Leading and inner spaces are removed from the URL before the request, so this fetches
        // /img.png.
        assertTrue(NetDownloader.downloadFile(context, " " + base + "/img .png", file.getPath()));
        assertArrayEquals(IMAGE, Files.readAllBytes(file.toPath()));
        file.delete();
    }

    @Test
    public void downloadFileGoesThroughTheSystemProxy() throws Exception {
        File file = File.createTempFile("download", ".png");
        // NetProxy reads these properties; the finally block clears them so that later tests do
        // not go through the proxy.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            // Nothing listens on port 1: only the proxy can answer.
            assertTrue(NetDownloader.downloadFile(context, "http://127.0.0.1:1/img.png", file.getPath()));
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        assertArrayEquals(IMAGE, Files.readAllBytes(file.toPath()));
        file.delete();
    }
}
