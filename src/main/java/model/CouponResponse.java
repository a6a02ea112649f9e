package model;

import protocol.BasePacket;

public class CouponResponse extends BasePacket<CouponResponse.CouponData> {
  public static class CouponData {
    @json.FieldName("")
    public CampaignResponse.Campaign coupon;
    @json.FieldName("")
    public int status;
  }
}
