/*
 * Drives OfflineAssetsModule against a local MockWebServer whose dispatcher answers each path with
 * a body built from it, a 404, or a dropped connection. The module is looked up the way JavaScript
 * finds it, through ReactBridge by its registered name. Files are expected under
 * offline-assets/device-7 in the app's files directory. The tests cover a full download, a missing
 * option, failures reported through the callback, skipping files already on disk, and a refused
 * batch run directly on a single-thread dispatcher.
 */
package com.tallenia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.tallenia.offline.OfflineAssetRequest;
import com.tallenia.offline.OfflineAssetRequestBatch;
import com.tallenia.offline.OfflineAssetsModule;
import com.tallenia.offline.OfflineAssetsOptions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

@RunWith(RobolectricTestRunner.class)
public class OfflineAssetsModuleTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Each callback call arrives as its argument array, in (error, result) order; the tests wait
     * on this queue with a timeout because the callback may fire on another thread.
     */
    private final BlockingQueue<Object[]> calls = new LinkedBlockingQueue<>();
    private OfflineAssetsModule module;
    /**
     * Where assets for deviceId device-7 are expected; the tests build this path themselves rather
     * than asking the module.
     */
    private File deviceDir;

    @Before
    public void setUp() throws Exception {
        // A dispatcher answers by path instead of from a queue of canned responses, so tests can
        // send any number of requests in any order.
        server.setDispatcher(new okhttp3.mockwebserver.Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Each asset's body is its own path; a path under /missing/ is refused, and one
                // under /drop/ loses the connection halfway through the body.
                if (request.getPath().startsWith("/drop/")) {
                    return new MockResponse().setBody("body of " + request.getPath())
                            .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY);
                }
                return request.getPath().startsWith("/missing/")
                        ? new MockResponse().setResponseCode(404).setBody("Not found: " + request.getPath())
                        : new MockResponse().setBody("body of " + request.getPath());
            }
        });
        server.start();
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // Looking the module up by its registered name also fails the test if the package list or
        // the module's name changes.
        module = (OfflineAssetsModule) ReactBridge.modules(context).get("OfflineAssetsModule");
        deviceDir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "offline-assets/device-7");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private JavaOnlyMap options() {
        // baseUrl ends in a slash, so appending an asset name gives paths such as /logo; apiKey is
        // later checked as a request header.
        return JavaOnlyMap.of("deviceId", "device-7", "baseUrl", server.url("/").toString(), "apiKey", "secret");
    }

    private String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(deviceDir, name).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void downloadsEveryAssetIntoTheDeviceDirectory() throws Exception {
        module.downloadAssets(JavaOnlyArray.of("img/a-1.png", "logo"), options(), calls::add);

        // A null error and "Success" as the result mean the whole batch succeeded.
        assertArrayEquals(new Object[] {null, "Success"}, calls.poll(10, TimeUnit.SECONDS));
        // The expected name turns /, - and . into underscores and appends .jpg: img/a-1.png
        // becomes img_a_1_png.jpg.
        assertEquals("body of /img/a-1.png", read("img_a_1_png.jpg"));
        assertEquals("body of /logo", read("logo.jpg"));
        // Whichever request was recorded first, it must carry the apiKey in the X-API-Key header.
        assertEquals("secret", server.takeRequest().getHeader("X-API-Key"));
        // ASSETS_DIR is the parent of the device directories, published through the module's
        // constants.
        assertEquals(new File(RuntimeEnvironment.getApplication().getFilesDir(), "offline-assets").getAbsolutePath(),
                module.getConstants().get("ASSETS_DIR"));
    }

    @Test
    public void missingOptionIsNamed() {
        JavaOnlyMap options = JavaOnlyMap.of("deviceId", "device-7");
        // Validation runs synchronously in the call: a missing baseUrl is thrown rather than
        // passed to the callback, and the message names the missing key.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> module.downloadAssets(JavaOnlyArray.of("logo"), options, calls::add));
        assertEquals("No baseUrl", e.getMessage());
    }

    @Test
    public void failuresReachTheCallbackAndLeaveNoFile() throws Exception {
        // A connection lost mid-body leaves no partial file that a later call would skip.
        module.downloadAssets(JavaOnlyArray.of("drop/x"), options(), calls::add);
        Object[] dropped = calls.poll(10, TimeUnit.SECONDS);
        // Only the null result is checked, since the error's wording is not pinned down here.
        assertEquals(null, dropped[1]);
        assertFalse(new File(deviceDir, "drop_x.jpg").exists());

        // A base URL without a scheme is reported, not thrown.
        JavaOnlyMap options = options();
        options.putString("baseUrl", "example.com/");
        module.downloadAssets(JavaOnlyArray.of("logo"), options, calls::add);
        // The message shows the URL being built as baseUrl plus the asset name, and that a URL
        // without a scheme is reported as an error through the callback.
        assertArrayEquals(new Object[] {"no protocol: example.com/logo", null}, calls.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void assetOnDiskIsNotFetchedAgain() throws Exception {
        deviceDir.mkdirs();
        // A file already present under the expected name stands for an earlier download.
        Files.write(new File(deviceDir, "logo.jpg").toPath(), "kept".getBytes(StandardCharsets.UTF_8));

        module.downloadAssets(JavaOnlyArray.of("logo", "icon"), options(), calls::add);

        assertArrayEquals(new Object[] {null, "Success"}, calls.poll(10, TimeUnit.SECONDS));
        // Only icon reaches the server, because logo's file already exists.
        assertEquals(1, server.getRequestCount());
        assertEquals("/icon", server.takeRequest().getPath());
        // The skipped file keeps its content, so skipping does not rewrite it.
        assertEquals("kept", read("logo.jpg"));
    }

    @Test
    public void refusedBatchReportsTheServersBodyOnceAndWritesNothing() throws Exception {
        // Both requests run on this executor, so both have answered once it has terminated.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // Each request is given its own client, which bypasses the module and lets the test choose
        // where the calls run.
        OkHttpClient client = new OkHttpClient.Builder().dispatcher(new Dispatcher(executor)).build();
        // Parsing the same map the module would receive gives these requests the same base URL and
        // key.
        OfflineAssetsOptions options = OfflineAssetsOptions.fromReadableMap(options());
        deviceDir.mkdirs();
        List<OfflineAssetRequest> requests = Arrays.asList(
                new OfflineAssetRequest("missing/a", new File(deviceDir, "a.jpg"), options, client),
                new OfflineAssetRequest("missing/b", new File(deviceDir, "b.jpg"), options, client));

        // The whole batch reports through a single callback.
        new OfflineAssetRequestBatch(requests).run(calls::add);
        executor.shutdown();
        executor.awaitTermination(10, TimeUnit.SECONDS);

        // One executor thread runs the requests in order, so the first failure is a's.
        assertEquals(1, calls.size());
        assertArrayEquals(new Object[] {"Not found: /missing/a", null}, calls.peek());
        // Both requests still reach the server; a's failure does not stop b from being sent.
        assertEquals(2, server.getRequestCount());
        // Neither 404 body is saved as an asset file.
        assertFalse(new File(deviceDir, "a.jpg").exists() || new File(deviceDir, "b.jpg").exists());
    }
}
