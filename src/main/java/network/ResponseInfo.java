/*
 * Immutable holder for the response text that NetworkRequest reads.
 */
package network;

/** A server's answer: its body. */
public class ResponseInfo {

    public final String body;

    public ResponseInfo(String body) {
        this.body = body;
    }
}
