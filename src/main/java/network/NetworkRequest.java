package network;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.core.AppContext;

/** One HTTP GET, made off the main thread; its state and callbacks are on the main thread. */
public class NetworkRequest {

    public enum RequestState { PENDING, COMPLETED, FAILED }

    private static final int TIMEOUT_MS = 15000;

    private final Handler handler = AppContext.getHandler();
    private final RequestListener listener;
    private RequestState state = RequestState.PENDING;
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;

    /** Starts the request. */
    public NetworkRequest(final String url, RequestListener listener) {
        this.listener = listener;
        Thread thread = new Thread(() -> fetch(url));
        thread.setDaemon(true);
        thread.start();
    }

    private void fetch(String url) {
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ResponseInfo info = new ResponseInfo(status, read(in));
            if (status / 100 == 2) {
                post(RequestState.COMPLETED, () -> listener.onSuccess(this, info));
            } else {
                post(RequestState.FAILED, () -> listener.onError(this, status, info.body));
            }
        } catch (IOException e) {
            post(RequestState.FAILED, () -> listener.onFailure(this, e, null));
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) return "";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try (InputStream input = in) {
            for (int n; (n = input.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }

    private void post(RequestState result, Runnable callback) {
        handler.post(() -> {
            if (cancelled) return;
            state = result;
            callback.run();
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
