/*
 * Message type strings shared by both directions, where the C2S and S2C prefixes mark who sends
 * each message. Several S2C names have no C2S counterpart here, such as heartbeat, info, gift card
 * push and order state updates.
 */
package protocol;

public class MessageNames {

    public static final String s2cEcho = "S2C_echo";

    public static final String s2cRegLogin = "S2C_reg_login";

    public static final String s2cInfo = "S2C_info";

    public static final String s2cHeartbeat = "S2C_heartbeat";

    public static final String s2cVerifyToken = "S2C_verify_token";

    public static final String s2cIapVerifyToken = "S2C_iap_verify_token";

    public static final String s2cConsumeIapItem = "S2C_consume_IAP_item";

    /**
     * Each client request name in this class is directly followed by the matching S2C reply name.
     */
    public static final String c2sCreateOrder = "C2S_create_order";

    public static final String s2cCreateOrder = "S2C_create_order";

    public static final String c2sGetOrder = "C2S_get_order";

    public static final String s2cGetOrder = "S2C_get_order";

    public static final String s2cPushGiftCardInfo = "S2C_push_gift_card_info";

    public static final String c2sGetPMaxConfig = "C2S_get_p_max_config";

    public static final String s2cGetPMaxConfig = "S2C_get_p_max_config";

    public static final String s2cUpdateOrderState = "S2C_update_order_state";

}
