/*
 * Update payload: UpdateData combines an availability flag, an UpdatePackage (version code,
 * minimum version, zip, message) and an UpdateInfo (version, title, url, md5, notes, and
 * wifi-only, forced and silent flags) with path, scheme, host and query strings, int timing, retry
 * and priority fields and untyped Object slots. It nests CampaignResponse.CampaignSettings and
 * ShopResponse.ShopInfo, so those classes' rules apply here too.
 */
package model;

import annotation.SerialName;
import protocol.BasePacket;

public class UpdateResponse extends BasePacket<UpdateResponse.UpdateData> {
  public static class UpdateData {
    @SerialName("")
    public boolean available;
    @SerialName("")
    public UpdatePackage updatePackage;
    @SerialName("")
    public int flags;

    @SerialName("")
    public String path;
    @SerialName("")
    public String scheme;
    @SerialName("")
    public String tag;
    @SerialName("")
    public String host;
    /**
     * Stays null when not sent. Check it before passing it to CampaignSettings.mergeFrom, which
     * dereferences its argument.
     */
    @SerialName("")
    public CampaignResponse.CampaignSettings data = null;
    @SerialName("")
    public String hash;
    @SerialName("")
    public String uid;
    @SerialName("")
    public int startTime;
    @SerialName("")
    public int endTime;
    @SerialName("")
    public String query;
    @SerialName("")
    public int retries;
    @SerialName("")
    public int priority;
    @SerialName("")
    public int channel;
    @SerialName("")
    public float weight;
    @SerialName("")
    public int size;

    @SerialName("")
    public ShopResponse.ShopInfo shopInfo;
    @SerialName("")
    public UpdateInfo updateInfo;
    /**
     * These Object slots take whatever type the deserializer produces for untyped members, so
     * check the type before casting.
     */
    @SerialName("")
    public Object extra;
    @SerialName("")
    public Object payload;
    @SerialName("")
    public Object attachment;
    @SerialName("")
    public String label;
    @SerialName("")
    public String note;
    @SerialName("")
    public String detail;
    @SerialName("")
    public String extraText = null;
  }

  public static class UpdatePackage {
    @SerialName("")
    public int versionCode;
    @SerialName("")
    public int minVersion;
    @SerialName("")
    public String zip;
    @SerialName("")
    public String message;
  }

  public static class UpdateInfo {
    @SerialName("")
    public String ver;
    @SerialName("")
    public String title;
    @SerialName("")
    public String url;
    @SerialName("")
    public String md5;
    @SerialName("")
    public String notes;
    @SerialName("")
    public boolean wifiOnly;
    @SerialName("")
    public boolean forced;
    @SerialName("")
    public boolean silent;
  }
}
