package model;

import android.text.TextUtils;

import app.purchase.ServerClock;

import protocol.BasePacket;

import codec.StringDecoder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CampaignResponse extends BasePacket<CampaignResponse.CampaignData> {
  public class CampaignData {
    @json.FieldName("")
    public CampaignSettings settings;
  }

  public class CampaignSettings {
    @json.FieldName("")
    public boolean enabled;
    @json.FieldName("")
    public float threshold = -1;
    @json.FieldName("")
    public int maxCount = Integer.MIN_VALUE;
    @json.FieldName("")
    public String label;

    @json.FieldName("")
    public float ratio = 0f;

    @json.FieldName("")
    public List<Campaign> rules;

    public void mergeFrom(CampaignSettings settings, JSONObject rawSettings) {
      if (settings.rules != null) {
        this.rules = settings.rules;
      }

      if (settings.maxCount != Integer.MIN_VALUE) {
        this.maxCount = settings.maxCount;
      }

      if (settings.ratio != 0f) {
        this.ratio = settings.ratio;
      }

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
    @json.FieldName("")
    public String id;
    @json.FieldName("")
    public String name;
    @json.FieldName("")
    public String ownerName;
    @json.FieldName("")
    public int validSeconds;
    @json.FieldName("")
    public int count;

    public boolean isValid() {
      if (validSeconds == 0) {
        return true;
      }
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

      return TextUtils.equals(((Campaign) obj).id, id);
    }

    @Override
    public int hashCode() {
      return (id != null ? id.hashCode() : 0);
    }
  }
}
