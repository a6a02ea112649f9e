/*
 * Generic message envelope holding type and label strings plus a payload of caller-chosen type T.
 */
package protocol;

import annotation.SerialName;

public class BasePacket<T> {

    public @SerialName("")
    String type;

    public @SerialName("")
    String label;

    public @SerialName("")
    T data;

}
