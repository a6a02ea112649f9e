/*
 * Pairs a message type string with a body kept as a plain string.
 */
package protocol;

public class PacketHeader {

    public String type;

    public String body;

}
