/*
 * Holds the client-to-server echo message type as a constant.
 */
package protocol;

public class ClientMessageNames {

    public static final String c2sEcho = "C2S_echo";

}
