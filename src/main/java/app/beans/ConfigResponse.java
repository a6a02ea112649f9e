/*
 * Defines a configuration response packet whose payload nests app details, device details and an
 * optional flag under one ConfigData object. The constructor sets the packet's type tag and
 * installs a fresh ConfigData. ConfigData creates its own AppInfo and DeviceInfo, so a newly built
 * response already has both nested objects before any field is filled in.
 */
package app.beans;

import annotation.SerialName;
import java.util.List;
import java.util.Map;
import protocol.BasePacket;
import util.StringDecoder;

/**
 * Binds the BasePacket payload type to ConfigData, so the inherited data field that the
 * constructor assigns holds the configuration.
 */
public class ConfigResponse extends BasePacket<ConfigResponse.ConfigData> {
    public static class DeviceInfo {
        @SerialName("")
        public String deviceId;
        @SerialName("")
        public String uid;
        @SerialName("")
        public String deviceModel;
        @SerialName("")
        public String osVersion;
        @SerialName("")
        public int screenDensity;
        @SerialName("")
        public Map<String, String> extras;
        @SerialName("")
        public String message;
    }

    /**
     * Top-level payload. Only appInfo, deviceInfo and ver have initializers, so hosts, paths,
     * token, env and flag start null, and the numeric and boolean fields start at zero or false.
     */
    public static class ConfigData {
        @SerialName("")
        public AppInfo appInfo = new AppInfo();
        @SerialName("")
        public DeviceInfo deviceInfo = new DeviceInfo();
        @SerialName("")
        public String ver = StringDecoder.decode(new byte[]{}, "");
        @SerialName("")
        public List<String> hosts;
        @SerialName("")
        public List<String> paths;
        @SerialName("")
        public String token;
        @SerialName("")
        public int appId;
        @SerialName("")
        public String env;
        @SerialName("")
        public int timeout;
        @SerialName("")
        public boolean retry;
        @SerialName("")
        public boolean debug;
        @SerialName("")
        public boolean secure;
        /**
         * Unlike appInfo and deviceInfo, flag has no initializer, so it stays null unless set and
         * must be checked before it is read.
         */
        @SerialName("")
        public Flag flag;
    }

    public static class AppInfo {
        @SerialName("")
        public String appKey;
        @SerialName("")
        public String appSecret;
        @SerialName("")
        public String appLabel;
        @SerialName("")
        public String appScheme;
        @SerialName("")
        public String appChannel;
        @SerialName("")
        public String buildTag;
        @SerialName("")
        public String channel;
        @SerialName("")
        public int mode;
        @SerialName("")
        public int versionCode;
        @SerialName("")
        public int buildNumber;
        @SerialName("")
        public String ver;
        @SerialName("")
        public String network;
        @SerialName("")
        public String env;
        @SerialName("")
        public int appId;
    }

    /**
     * Static, so one value is shared by every ConfigResponse rather than held per packet, and it
     * is computed once when the class is initialized.
     */
    public static String appName = StringDecoder.decode(new byte[]{}, "");

    /**
     * Assigns both inherited fields, so neither type nor data is null on a freshly constructed
     * response.
     */
    public ConfigResponse() {
        this.type = StringDecoder.decode(new byte[]{}, "");
        this.data = new ConfigData();
    }

    public static class Flag {
        @SerialName("")
        public boolean enabled;
        @SerialName("")
        public String message;
    }
}
