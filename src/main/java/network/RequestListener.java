/*
 * Exactly one of the three is called per NetworkRequest, and none if it was cancelled first. fetch
 * always passes null as onFailure's info.
 */
package network;

import androidx.annotation.Nullable;

/** Hears how a NetworkRequest ends, on the main thread. */
public interface RequestListener {
    void onSuccess(NetworkRequest request, ResponseInfo info);

    /** The server answered with an error status. */
    void onError(NetworkRequest request, int code, String message);

    /** The request could not be made or read. */
    void onFailure(NetworkRequest request, Throwable t, @Nullable ResponseInfo info);
}
