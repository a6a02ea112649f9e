/*
 * Runs a GET as soon as it is constructed, on a new daemon thread, and reports the outcome to the
 * listener through AppContext's main-thread handler. fetch reads the body for any status, then
 * picks onSuccess for 2xx, onError for other statuses and onFailure for IO errors. post then sets
 * state and runs the callback on the main thread, unless cancel was called first. cancel also
 * disconnects the open connection, so a blocked read ends with an IO error whose callback is then
 * skipped.
 */
package network;

import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.core.AppContext;
import app.device.AppUtils;

/** One HTTP GET, made off the main thread; its state and callbacks are on the main thread. */
public class NetworkRequest {

    public enum RequestState { PENDING, COMPLETED, FAILED }

    private static final int TIMEOUT_MS = 15000;

    private final Handler handler = AppContext.getHandler();
    private final RequestListener listener;
    /**
     * Written only on the main thread inside post. It stays PENDING when a request is cancelled
     * before its callback runs.
     */
    private RequestState state = RequestState.PENDING;
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;

    /** Starts the request. */
    public NetworkRequest(final String url, RequestListener listener) {
        this.listener = listener;
        // The listener is assigned before the thread starts, so fetch always sees it.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                fetch(url);
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    private void fetch(String url) {
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            final int status = connection.getResponseCode();
            // Statuses of 400 and above read the error stream, so a 404 body still reaches
            // onError. A 3xx reads the normal stream but, not being 2xx, also ends in onError.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            final ResponseInfo info = new ResponseInfo(AppUtils.readText(in));
            if (status / 100 == 2) {
                post(RequestState.COMPLETED, new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(NetworkRequest.this, info);
                    }
                });
            } else {
                post(RequestState.FAILED, new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(NetworkRequest.this, status, info.body);
                    }
                });
            }
        } catch (final IOException e) {
            post(RequestState.FAILED, new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(NetworkRequest.this, e, null);
                }
            });
        } finally {
            // Runs on every path, after the callback was queued but possibly before it has run.
            if (connection != null) connection.disconnect();
        }
    }

    private void post(final RequestState result, final Runnable callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked on the main thread when the callback is about to run. A cancel made
                // before this point suppresses both the state change and the callback.
                if (cancelled) return;
                state = result;
                callback.run();
            }
        });
    }

    public RequestState getState() {
        return state;
    }

    /** Stops a pending request: it then calls back no more. */
    public void cancel() {
        cancelled = true;
        HttpURLConnection c = connection;
        if (c != null) c.disconnect();
    }
}
