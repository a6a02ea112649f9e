package protocol;

import serialization.StringValue;

public class BasePacket<T> {

    public @StringValue("")
    String type;

    public @StringValue("")
    String label;

    public @StringValue("")
    T data;

}
