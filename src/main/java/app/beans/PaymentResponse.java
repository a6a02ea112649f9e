/*
 * Payment response packet whose payload holds an order number, channel, currency, integer amount,
 * float rate, level, type and an untyped extra value. The constructor sets the type tag and a
 * fresh payload.
 */
package app.beans;

import annotation.SerialName;
import protocol.BasePacket;
import util.StringDecoder;

public class PaymentResponse extends BasePacket<PaymentResponse.PaymentInfo> {
    public static class PaymentInfo {
        @SerialName("")
        public String orderNo;
        @SerialName("")
        public float rate;
        @SerialName("")
        public String payChannel;
        @SerialName("")
        public int amountCents;
        @SerialName("")
        public String currency;
        /**
         * Declared as Object, so callers must check its runtime type before casting.
         */
        @SerialName("")
        public Object extra;
        @SerialName("")
        public int level;
        @SerialName("")
        public String type;
    }
    public PaymentResponse(){
        this.type = StringDecoder.decode(new byte[]{}, "");
        this.data = new PaymentInfo();
    }
}
