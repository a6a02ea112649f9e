/*
 * The base envelope with an untyped Object payload, plus an extra string body field.
 */
package protocol;

public class ResultPacket extends BasePacket<Object> {

    public String body;

}
