/*
 * Wraps one CampaignResponse.Campaign as a coupon, reusing its isValid and id-based equality, plus
 * a status.
 */
package model;

import annotation.SerialName;
import protocol.BasePacket;

public class CouponResponse extends BasePacket<CouponResponse.CouponData> {
  public static class CouponData {
    @SerialName("")
    public CampaignResponse.Campaign coupon;
    @SerialName("")
    public int status;
  }
}
