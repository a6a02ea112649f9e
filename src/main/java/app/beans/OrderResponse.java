/*
 * Order response packet whose payload holds an order id, start and end times and a package name,
 * all as strings. The constructor sets the type tag and a fresh payload.
 */
package app.beans;

import annotation.SerialName;
import protocol.BasePacket;
import util.StringDecoder;

public class OrderResponse extends BasePacket<OrderResponse.OrderInfo> {
    public static class OrderInfo {
        @SerialName("")
        public String orderId;
        /**
         * Times are kept as raw strings; nothing here parses them or checks their format.
         */
        @SerialName("")
        public String startTime;
        @SerialName("")
        public String endTime;
        @SerialName("")
        public String packageName;
    }
    public OrderResponse() {
        this.type = StringDecoder.decode(new byte[]{}, "");
        this.data = new OrderInfo();
    }
}
