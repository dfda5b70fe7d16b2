/*
 * Tests the update downloader against a local HTTP server that serves a fixed 300 000-byte file
 * and honours Range requests. Each download reports through Lua events for start, progress, pause,
 * finish and failure, and the file ends up in files/update/<md5>.apk. The server records every
 * Range header in ranges. When gate is set, it sends only the first half of an unranged answer and
 * waits, so a test can pause mid-download and check that resume asks for exactly the missing
 * bytes.
 */
package com.telmenia.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sun.net.httpserver.HttpServer;
import com.telmenia.GameTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class UpdateJobsTest extends GameTest {
    /**
     * Filled with seeded random bytes before each test, so the content and MD5 are the same on
     * every run.
     */
    private static final byte[] APK = new byte[300_000];
    private final List<String> ranges = new CopyOnWriteArrayList<>();
    private volatile CountDownLatch gate; // when set, the first answer stops halfway until it opens
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private HttpServer server;
    private String url;
    private String md5;

    @Before
    public void startServer() throws Exception {
        new Random(5).nextBytes(APK);
        // Signum 1 keeps the value positive, and %032x pads with zeros, so a digest with leading
        // zero bytes still gives 32 hex digits.
        md5 = String.format("%032x", new java.math.BigInteger(1, MessageDigest.getInstance("MD5").digest(APK)));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool lets a handler block on the gate without stalling the resume request.
        server.setExecutor(pool);
        server.createContext("/game.apk", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            // String.valueOf records a missing header as "null", which is why a plain download
            // shows up as [null].
            ranges.add(String.valueOf(range));
            // Every non-digit is stripped, so bytes=150000- becomes 150000; only open-ended ranges
            // parse this way.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            // A range gets 206 with the remaining length; otherwise the answer is 200 with the
            // full length.
            exchange.sendResponseHeaders(range == null ? 200 : 206, APK.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                // Only the first, unranged answer is split, at 150 000 bytes. A resumed request
                // with a Range gets everything from its offset.
                int half = gate != null && range == null ? APK.length / 2 : APK.length;
                out.write(APK, from, half - from);
                out.flush();
                if (half < APK.length) {
                    // Waits up to 10 s for the gate, then sends the rest if the client is still
                    // reading.
                    gate.await(10, TimeUnit.SECONDS);
                    out.write(APK, half, APK.length - half);
                }
            } catch (Exception e) {
                // the client went away
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk";
        // Turns wifi-only off so that every test except the wifi one downloads on any network.
        JNI.update_setWifiOnly(false);
    }

    @After
    public void stopServer() {
        // Opening the gate frees any handler still parked on it before the server stops.
        if (gate != null) gate.countDown();
        server.stop(0);
        pool.shutdownNow();
    }

    private File apkFile(String md5) {
        return new File(activity.getFilesDir(), "update/" + md5 + ".apk");
    }

    @Test
    public void downloadReportsProgressAndKeepsTheVerifiedFile() throws Exception {
        assertTrue(JNI.update_download(url, md5));
        String path = apkFile(md5).getPath();
        assertEquals("Event_callBack(update.downloadFinished|200|" + path + ")",
                waitForLua("Event_callBack(update.downloadFinished", 10000));
        // The start event comes first and carries the url.
        assertEquals("Event_callBack(update.downloadStart|200|" + url + ")", lua().get(0));
        assertTrue(lua().contains("Event_callBack(update.downloadUpdateProgress|200|100)"));
        assertEquals(100, JNI.update_getCurProgress());
        assertTrue(JNI.update_isDidDownload());
        assertEquals(path, JNI.update_getDownloadedPath(url, md5));
        assertArrayEquals(APK, Files.readAllBytes(apkFile(md5).toPath()));
        // A single unranged request: a clean download never resumes.
        assertEquals("[null]", ranges.toString());
    }

    @Test
    public void wrongMd5OrUnreachableUrlFails() throws Exception {
        String wrong = "0123456789abcdef0123456789abcdef";
        // The file downloads fully but fails the md5 check, and the unverified file is not kept.
        JNI.update_download(url, wrong);
        assertEquals("Event_callBack(update.downloadFail|500|md5 mismatch)",
                waitForLua("Event_callBack(update.downloadFail", 10000));
        assertFalse(apkFile(wrong).exists());
        assertEquals("", JNI.update_getDownloadedPath(url, wrong));
        assertFalse(JNI.update_isDidDownload());

        ShadowLog.clear();
        int closedPort;
        // Binding port 0 and then closing the socket leaves a port with nothing listening, so the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        JNI.update_download("http://127.0.0.1:" + closedPort + "/game.apk", md5);
        // The failure text begins with the exception's class name.
        assertNotNull(waitForLua("Event_callBack(update.downloadFail|500|java.net.ConnectException", 10000));
        assertFalse(JNI.update_isDownloading());
    }

    @Test
    public void pausedDownloadResumesFromTheBytesItHas() throws Exception {
        gate = new CountDownLatch(1);
        JNI.update_download(url, md5);
        // A progress value starting with 4, meaning 4% or 40 to 49%, shows that bytes arrived
        // while the server holds back the second half.
        assertNotNull(waitForLua("Event_callBack(update.downloadUpdateProgress|200|4", 10000));
        assertTrue(JNI.update_isDownloading());
        JNI.update_pauseDownload();
        assertNotNull(waitForLua("Event_callBack(update.downloadPause|200|", 10000));
        assertFalse(JNI.update_isDownloading());
        // What was kept can be at most the half the server sent before it started waiting.
        long kept = apkFile(md5).length();
        assertTrue(kept > 0 && kept <= APK.length / 2);

        ShadowLog.clear();
        JNI.update_resumeDownload();
        assertNotNull(waitForLua("Event_callBack(update.downloadFinished|200|", 10000));
        // The resume asks for bytes from exactly the kept length, for example bytes=150000- when
        // the whole half was written.
        assertEquals("[null, bytes=" + kept + "-]", ranges.toString());
        assertArrayEquals(APK, Files.readAllBytes(apkFile(md5).toPath()));
    }

    @Test
    public void wifiOnlyDownloadWaitsForWifiAndFlagsAreKept() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected mobile network and no wifi.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        JNI.update_setWifiOnlyDownload(true);
        JNI.update_download(url, md5);
        // With wifi-only set on a mobile network, the first update event is a failure, and no
        // request reaches the server.
        assertEquals("Event_callBack(update.downloadFail|500|not wifi)",
                waitForLua("Event_callBack(update.", 2000));
        assertFalse(JNI.update_isDownloading());
        assertTrue(ranges.isEmpty());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        JNI.update_download(url, md5);
        assertNotNull(waitForLua("Event_callBack(update.downloadFinished|200|", 10000));

        // setSilentDownload and setSilenceDownload both change the flag that isSilentDownload
        // reads.
        JNI.update_setSilentDownload(true);
        assertTrue(JNI.update_isSilentDownload());
        JNI.update_setSilenceDownload(false);
        assertFalse(JNI.update_isSilentDownload());
        assertTrue(JNI.update_isSupportUpdate());
    }

    @Test
    public void installOpensThePackageInstallerOnTheDownloadedFile() throws Exception {
        JNI.update_download(url, md5);
        assertNotNull(waitForLua("Event_callBack(update.downloadFinished|200|", 10000));
        // Install views the downloaded file with the package-archive type, and it starts exactly
        // one activity.
        assertTrue(JNI.update_install());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals(apkFile(md5).getPath(), intent.getData().getPath());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
