/*
 * Campaign payload: CampaignData wraps CampaignSettings, which holds an enabled flag, numeric
 * limits, a label and a list of Campaign entries. Several fields start at sentinels (threshold -1,
 * maxCount Integer.MIN_VALUE, ratio 0) that mergeFrom reads as "not sent" when it folds a newer
 * settings object into this one. Campaign checks validity against ServerClock and compares by id
 * alone.
 */
package model;

import annotation.SerialName;
import android.text.TextUtils;

import app.purchase.ServerClock;

import protocol.BasePacket;

import util.StringDecoder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CampaignResponse extends BasePacket<CampaignResponse.CampaignData> {
  public class CampaignData {
    @SerialName("")
    public CampaignSettings settings;
  }

  public class CampaignSettings {
    @SerialName("")
    public boolean enabled;
    @SerialName("")
    public float threshold = -1;
    @SerialName("")
    public int maxCount = Integer.MIN_VALUE;
    @SerialName("")
    public String label;

    @SerialName("")
    public float ratio = 0f;

    @SerialName("")
    public List<Campaign> campaigns;

    /**
     * settings must be non-null, and label is never copied. Example: an incoming threshold of 0
     * replaces the current one, while -1 leaves it alone.
     */
    public void mergeFrom(CampaignSettings settings, JSONObject rawSettings) {
      if (settings.campaigns != null) {
        this.campaigns = settings.campaigns;
      }

      if (settings.maxCount != Integer.MIN_VALUE) {
        this.maxCount = settings.maxCount;
      }

      if (settings.ratio != 0f) {
        this.ratio = settings.ratio;
      }

      // With raw JSON, its boolean wins in either direction. If the key is missing or not a
      // boolean, the JSONException is printed and enabled is kept.
      if (rawSettings != null) {
        try {
          boolean en = rawSettings.getBoolean(StringDecoder.decode(new byte[]{}, ""));
          if (en != this.enabled) {
            this.enabled = en;
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      } else {
        // Without raw JSON, enabled can only go from false to true, so a current true with an
        // incoming false stays true.
        if (!this.enabled) {
          if (settings.enabled != this.enabled) {
            this.enabled = settings.enabled;
          }
        }
      }

      if (settings.threshold >= 0f) {
        this.threshold = settings.threshold;
      }
    }
  }

  public class Campaign {
    @SerialName("")
    public String id;
    @SerialName("")
    public String name;
    @SerialName("")
    public String ownerName;
    @SerialName("")
    public int validSeconds;
    @SerialName("")
    public int count;

    public boolean isValid() {
      if (validSeconds == 0) {
        return true;
      }
      // Multiplying by 1000L keeps the math in long: validSeconds 3,000,000 gives 3,000,000,000,
      // which is past the int maximum.
      return validSeconds * 1000L > ServerClock.getInstance().getServerTime();
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }

      if (obj == null || getClass() != obj.getClass()) {
        return false;
      }

      // TextUtils.equals treats two null ids as equal, which matches hashCode returning 0 for a
      // null id.
      return TextUtils.equals(((Campaign) obj).id, id);
    }

    @Override
    public int hashCode() {
      return (id != null ? id.hashCode() : 0);
    }
  }
}
