/*
 * Tests the TLS fallback of ConnectionSpecSelector over OkHttp's MODERN_TLS then COMPATIBLE_TLS,
 * on an unconnected socket from the JVM's default SSLContext. configureSecureSocket hands out the
 * next spec the socket supports, and connectionFailed says whether retrying with a later spec is
 * worthwhile. The selector tracks its place in the list, so the assertions depend on these calls
 * alternating in this order.
 */
package route;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.UnknownServiceException;
import java.security.cert.CertificateException;
import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;

import org.junit.BeforeClass;
import org.junit.Test;

public class ConnectionSpecSelectorTest {

    @BeforeClass
    public static void setUpInternal() {
        new OkHttpClient(); // sets okhttp3.internal.Internal.instance, which the selector calls
    }

    @Test
    public void fallsBackOnlyOnHandshakeFailures() throws Exception {
        SSLSocket socket = (SSLSocket) SSLContext.getDefault().getSocketFactory().createSocket();
        // Both specs must fit the socket; otherwise the selector would skip one and the expected
        // order would not hold.
        assertTrue(ConnectionSpec.MODERN_TLS.isCompatible(socket));
        assertTrue(ConnectionSpec.COMPATIBLE_TLS.isCompatible(socket));
        ConnectionSpecSelector selector = new ConnectionSpecSelector(
                Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS));

        assertSame(ConnectionSpec.MODERN_TLS, selector.configureSecureSocket(socket));
        // A plain handshake failure allows fallback, because COMPATIBLE_TLS is still left.
        assertTrue(selector.connectionFailed(new SSLHandshakeException("no shared cipher")));
        SSLHandshakeException badCert = new SSLHandshakeException("bad certificate");
        badCert.initCause(new CertificateException("untrusted"));
        // A handshake failure caused by a certificate problem does not allow fallback, and neither
        // do an unverified peer, a protocol error, a timeout or a generic I/O failure.
        assertFalse(selector.connectionFailed(badCert));
        assertFalse(selector.connectionFailed(new SSLPeerUnverifiedException("wrong host")));
        assertFalse(selector.connectionFailed(new ProtocolException("bad reply")));
        assertFalse(selector.connectionFailed(new SocketTimeoutException("slow")));
        assertFalse(selector.connectionFailed(new IOException("reset")));

        // The last compatible spec leaves nothing to fall back to.
        assertSame(ConnectionSpec.COMPATIBLE_TLS, selector.configureSecureSocket(socket));
        assertFalse(selector.connectionFailed(new SSLHandshakeException("no shared cipher")));
        try {
            // Both specs have already been handed out, so a third call finds none and throws.
            selector.configureSecureSocket(socket);
            fail("a spec was found after all were used");
        } catch (UnknownServiceException expected) {
        }
        socket.close();
    }
}
