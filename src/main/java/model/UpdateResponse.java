package model;

import protocol.BasePacket;

public class UpdateResponse extends BasePacket<UpdateResponse.UpdateData> {
  public static class UpdateData {
    @json.FieldName("")
    public boolean available;
    @json.FieldName("")
    public UpdatePackage updatePackage;
    @json.FieldName("")
    public int flags;

    @json.FieldName("")
    public String path;
    @json.FieldName("")
    public String scheme;
    @json.FieldName("")
    public String tag;
    @json.FieldName("")
    public String host;
    @json.FieldName("")
    public CampaignResponse.CampaignSettings data = null;
    @json.FieldName("")
    public String hash;
    @json.FieldName("")
    public String uid;
    @json.FieldName("")
    public int startTime;
    @json.FieldName("")
    public int endTime;
    @json.FieldName("")
    public String query;
    @json.FieldName("")
    public int retries;
    @json.FieldName("")
    public int priority;
    @json.FieldName("")
    public int channel;
    @json.FieldName("")
    public float weight;
    @json.FieldName("")
    public int size;

    @json.FieldName("")
    public ShopResponse.ShopInfo shopInfo;
    @json.FieldName("")
    public UpdateInfo updateInfo;
    @json.FieldName("")
    public Object extra;
    @json.FieldName("")
    public Object payload;
    @json.FieldName("")
    public Object attachment;
    @json.FieldName("")
    public String label;
    @json.FieldName("")
    public String note;
    @json.FieldName("")
    public String detail;
    @json.FieldName("")
    public String extraText = null;
  }

  public static class UpdatePackage {
    @json.FieldName("")
    public int versionCode;
    @json.FieldName("")
    public int minVersion;
    @json.FieldName("")
    public String zip;
    @json.FieldName("")
    public String message;
  }

  public static class UpdateInfo {
    @json.FieldName("")
    public String ver;
    @json.FieldName("")
    public String title;
    @json.FieldName("")
    public String url;
    @json.FieldName("")
    public String md5;
    @json.FieldName("")
    public String notes;
    @json.FieldName("")
    public boolean wifiOnly;
    @json.FieldName("")
    public boolean forced;
    @json.FieldName("")
    public boolean silent;
  }
}
