package route;

import okhttp3.ConnectionSpec;

import okhttp3.internal.Internal;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.net.UnknownServiceException;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;
import javax.net.ssl.SSLSocket;

import util.StringDecoder;

/**
 * Selects TLS connection specs.
 */
public final class ConnectionSpecSelector {

	private final List<ConnectionSpec> connectionSpecs;
	private int nextModeIndex = 0;
	private boolean connectionFailedFlag;
	private boolean retryPossible;

	public ConnectionSpecSelector(List<ConnectionSpec> connectionSpecs) {
		this.connectionSpecs = connectionSpecs;
	}

	/**
	 * Configures the socket with the next compatible connection spec.
	 * Throws {@link UnknownServiceException} if no Connection Spec can be found
	 */
	public ConnectionSpec configureSecureSocket(SSLSocket sslSocket) throws IOException {
		ConnectionSpec spec = null;

		for (int i = nextModeIndex, size = connectionSpecs.size(); i < size; i++) {
			ConnectionSpec candidate = connectionSpecs.get(i);
			if (candidate.isCompatible(sslSocket)) {
				spec = candidate;
				nextModeIndex = i + 1;
				break;
			}
		}

		if (spec != null) {
			retryPossible = isFallbackPossible(sslSocket);
			Internal.instance.apply(spec, sslSocket, this.connectionFailedFlag);
		} else {
			throw new UnknownServiceException(
				StringDecoder.decode(new byte[]{}, "") +
				this.connectionFailedFlag + StringDecoder.decode(new byte[]{}, "") + this.connectionSpecs +
				StringDecoder.decode(new byte[]{}, "") +
				Arrays.toString(sslSocket.getEnabledProtocols()));
		}
		return spec;
	}

	/**
	 * Checks if fallback is possible. Returns true if we find any connectionSpecs
	 * from nextModeIndex
	 */
	private boolean isFallbackPossible(SSLSocket socket) {

		for (int i = nextModeIndex, size = connectionSpecs.size(); i < size; ++i) {
			if (connectionSpecs.get(i).isCompatible(socket)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Is successive invocation of configureSecureSocket possible?
	 */
	public boolean connectionFailed(IOException e) {
		connectionFailedFlag = true;
		// Retry is not possible when there are no compatible specs left.
		if (!retryPossible) {
			return false;
		}
		boolean isHandshakeException = e instanceof SSLHandshakeException;

		// Don't retry on protocol errors.
		if (e instanceof ProtocolException) {
			return false;
		}

		// Don't retry on interrupted or timed-out I/O.
		if (e instanceof InterruptedIOException) {
			return false;
		}

		if (isHandshakeException && e.getCause() instanceof CertificateException) {
			return false;
		}
		// Only retry on SSL handshake failures; a need for fallback.
		if (e instanceof SSLPeerUnverifiedException || !isHandshakeException && !(e instanceof SSLProtocolException)) {
			return false;
		}
		return true;
	}
}
