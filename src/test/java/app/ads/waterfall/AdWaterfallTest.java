/*
 * Checks the ad waterfall and its requests against an HttpServer with three paths: /fast answers
 * at once, /slow after one second and /error with status 500, and each path counts its hits. The
 * first run asks every URL at once and saves per-URL weights in preferences. A run within five
 * minutes asks the URLs one after another, heaviest first, and stops at the first success. A run
 * where nothing answers ends in onWaterfallFailed. A separate test cancels a request in flight and
 * checks that no listener call follows.
 */
package app.ads.waterfall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.AppContext;
import app.device.AppUtils;
import network.NetworkRequest;
import network.RequestListener;
import network.ResponseInfo;
import util.StringDecoder;

@RunWith(RobolectricTestRunner.class)
public class AdWaterfallTest {

    /**
     * Written from the server's pool threads, hence a concurrent map with atomic counters.
     */
    private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws IOException {
        AppContext.init(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool keeps the slow handler's sleep from holding up the other paths.
        server.setExecutor(Executors.newCachedThreadPool());
        answer("/fast", 0, 200);
        answer("/slow", 1000, 200);
        answer("/error", 0, 500);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void answer(String path, long delayMs, int status) {
        server.createContext(path, exchange -> {
            // Counted before the delay, so a test can see that a request arrived while its answer
            // is still pending.
            hits.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
            try {
                Thread.sleep(delayMs);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // The body names the path, so the loaded response shows which URL won.
            byte[] body = ("ad from " + path).getBytes();
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    private int hits(String path) {
        AtomicInteger n = hits.get(path);
        // Zero for a path that was never asked.
        return n == null ? 0 : n.get();
    }

    /** Runs the paused main looper, its clock moving on, while the HTTP threads work; at most about 10 s. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            // Each round moves looper time on by 100 ms so that timed steps fire, while the real
            // sleep lets HTTP replies come in.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
        // Fails the test if the condition never held within the 400 rounds.
        assertTrue(done.getAsBoolean());
    }

    static class Recorder implements AdWaterfall.WaterfallListener {
        ResponseInfo loaded;
        boolean failed;

        @Override
        public void onAdLoaded(AdRequest request, ResponseInfo info) {
            loaded = info;
        }

        @Override
        public void onWaterfallFailed() {
            failed = true;
        }
    }

    private static String savedWeights() {
        // Reads the weights string that the waterfall saved under the key given by StringDecoder,
        // or "" when none is stored.
        return AppUtils.getString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
    }

    @Test
    public void parallelFirstThenStaggeredByWeightThenAllFailed() throws Exception {
        String[] urls = {base + "/error", base + "/slow", base + "/fast"};
        AdWaterfall waterfall = AdWaterfall.getInstance();

        Recorder first = new Recorder();
        waterfall.start(urls, first);
        // All asked at once: the slow one too, before its answer.
        waitFor(() -> first.loaded != null && savedWeights().contains("fast") && hits("/slow") == 1);
        assertEquals("ad from /fast", first.loaded.body);
        assertEquals(1, hits("/error"));
        JSONObject weights = new JSONObject(savedWeights());
        // Only the winner gains weight: the first entry for fast is 3, and for slow and error it
        // is 0.
        assertEquals(3, weights.getJSONArray(base + "/fast").getInt(0));
        assertEquals(0, weights.getJSONArray(base + "/slow").getInt(0));
        assertEquals(0, weights.getJSONArray(base + "/error").getInt(0));

        // Within 5 minutes: staggered, the heaviest first; its success stops the rest being asked.
        Recorder second = new Recorder();
        waterfall.start(urls, second);
        waitFor(() -> second.loaded != null);
        // Ten more seconds of looper time would fire any further staggered request; the unchanged
        // counts show none was sent after fast succeeded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(2, hits("/fast"));
        assertEquals(1, hits("/slow"));
        assertEquals(1, hits("/error"));

        int deadPort;
        // Binding port 0 and then closing the socket leaves a port with nothing listening, so the
        // request to it fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            deadPort = socket.getLocalPort();
        }
        Recorder third = new Recorder();
        waterfall.start(new String[]{base + "/error", "http://127.0.0.1:" + deadPort + "/"}, third);
        // Both the 500 and the refused connection fail, so the run ends in onWaterfallFailed with
        // nothing loaded.
        waitFor(() -> third.failed);
        assertNull(third.loaded);
    }

    @Test
    public void cancelledRequestCallsBackNoMore() throws Exception {
        AtomicInteger calls = new AtomicInteger();
        RequestListener listener = new RequestListener() {
            @Override
            public void onSuccess(NetworkRequest request, ResponseInfo info) {
                calls.incrementAndGet();
            }

            @Override
            public void onError(NetworkRequest request, int code, String message) {
                calls.incrementAndGet();
            }

            @Override
            public void onFailure(NetworkRequest request, Throwable t, ResponseInfo info) {
                calls.incrementAndGet();
            }
        };
        // Constructing the AdRequest already sends it; the wait confirms that the server received
        // it before cancel.
        NetworkRequest request = new AdRequest(base + "/slow", listener);
        waitFor(() -> hits("/slow") == 1);
        request.cancel();
        // The sleep outlasts the 1 s server delay so the reply is back, and the idle then runs any
        // callback posted for it.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, calls.get());
        // Cancelling leaves the request's state at PENDING.
        assertEquals(NetworkRequest.RequestState.PENDING, request.getState());
    }
}
