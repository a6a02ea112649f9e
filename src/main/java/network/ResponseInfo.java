package network;

/** A server's answer: its HTTP status and body. */
public class ResponseInfo {

    public final int status;
    public final String body;

    public ResponseInfo(int status, String body) {
        this.status = status;
        this.body = body;
    }
}
