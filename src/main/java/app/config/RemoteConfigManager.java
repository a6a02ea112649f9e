/*
 * Holds the latest shop data and update package taken from a server update response, and reloads
 * each from a cache file when memory is empty. processConfig stores the response's values,
 * inflates the package's base64 zip into text, then sends a map built from the shop groups to
 * AttributionTracker. cacheConfigJson writes two fragments of the raw response JSON to files,
 * which loadRemoteConfig and loadZipConfig later parse when getRemoteConfig or getZipConfig finds
 * its field null. One shared instance holds all of this state.
 */
package app.config;

import android.text.TextUtils;
import android.util.Log;

import util.StringDecoder;

import com.appsflyer.AttributionTracker;
import app.core.AppContext;
import com.appsflyer.JsonHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import model.ShopResponse;
import model.UpdateResponse;

import org.json.JSONObject;

import app.device.AppInfo;
import app.device.AppUtils;

public class RemoteConfigManager {
    private static String TAG = StringDecoder.decode(new byte[]{}, "");
    private static final RemoteConfigManager instance = new RemoteConfigManager();

    /**
     * Null until processConfig sets it or getRemoteConfig loads it from the cache file; while the
     * file is missing or unusable it stays null, so each get call reads the file again.
     */
    private ShopResponse.ShopData remoteConfig = null;
    private UpdateResponse.UpdatePackage zipConfig = null;

    /**
     * Keeps the last non-empty inflated text; a package that inflates to empty leaves the earlier
     * text in place.
     */
    private String zipText = "";


    public static RemoteConfigManager getInstance() {
        return instance;
    }

    public void processConfig(UpdateResponse response) {
        if (response.data == null) {
            return;
        }
        UpdateResponse.UpdateData data = response.data;
        if (data.shopInfo != null) {
            ShopResponse.ShopData r = new ShopResponse.ShopData();
            r.info = data.shopInfo;
            // The response path is carried in the message field of the ShopData built here.
            r.message = data.path;
            this.remoteConfig = r;
        }

        // The package replaces the stored one only when both message and zip are non-empty;
        // otherwise the earlier package stays and is inflated again below.
        if (data.updatePackage != null &&
                !TextUtils.isEmpty(data.updatePackage.message) &&
                !TextUtils.isEmpty(data.updatePackage.zip)
                ) {
            this.zipConfig = data.updatePackage;
        }
        // Runs even when this response had no package, so a previously stored zipConfig is
        // inflated again on every call.
        if (this.zipConfig != null && !TextUtils.isEmpty(this.zipConfig.zip)) {
            String zipText = AppUtils.inflateBase64(this.zipConfig.zip);
            if (!TextUtils.isEmpty(zipText)) {
                this.zipText = zipText;
                if (AppInfo.isDebug(AppContext.getContext())) {
                    Log.v(TAG, this.zipText);
                }
            }
        }

        // Goes through getRemoteConfig rather than the field, so a response without shopInfo still
        // uses shop data loaded from the cache file.
        ShopResponse.ShopData r = getRemoteConfig();
        if (r == null || r.info == null || r.info.groups == null || r.info.groups.isEmpty()) {
            return;
        }
        try {
            // Each group maps a key to an inner map, and one fixed entry of that inner map becomes
            // the value for the key: groups {"a": {k: "1"}} yield {"a": "1"}. A group without the
            // entry yields null, and a value that is not a map throws ClassCastException, which is
            // caught below, so nothing is sent.
            Iterator it = r.info.groups.entrySet().iterator();
            Map<String, String> overriddenVals = new HashMap<>();

            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                String key = (String) entry.getKey();
                Map<String, String> group = (Map<String, String>) entry.getValue();
                String val = group.get(StringDecoder.decode(new byte[]{}, ""));

                overriddenVals.put(key, val);
            }
            if (!overriddenVals.isEmpty()) {
                AttributionTracker.setAdditionalData(overriddenVals);
            }
        } catch (Exception e) {
        }
    }

    public void cacheConfigJson(String responseText) {
        try {
            // The response must be an object holding the nested data object; otherwise the outer
            // catch prints the trace and neither file is written.
            JSONObject data = new JSONObject(responseText).getJSONObject(StringDecoder.decode(new byte[]{}, ""));
            // Two separate try blocks, so a failure while writing the first file does not stop the
            // second.
            try {
                // The first file is written only when two keys exist and the string is non-empty;
                // it holds a new object made of the nested object and that string.
                if (data.has(StringDecoder.decode(new byte[]{}, ""))
                        &&
                        data.has(StringDecoder.decode(new byte[]{}, ""))) {
                    JSONObject zipHelper = data.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
                    String message = data.getString(StringDecoder.decode(new byte[]{}, ""));
                    if (!TextUtils.isEmpty(message)) {
                        JSONObject o = new JSONObject();
                        o.put(StringDecoder.decode(new byte[]{}, ""), zipHelper);
                        o.put(StringDecoder.decode(new byte[]{}, ""), message);
                        String o_str = o.toString();
                        if (!TextUtils.isEmpty(o_str)) {
                            AppUtils.writeFile(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), o_str, true);
                        }
                    }
                }
            } catch (Exception e) {


                e.printStackTrace();
            }
            try {
                // The second file holds the nested object unchanged, provided it has two keys and
                // one of them is a non-empty string.
                if (data.has(StringDecoder.decode(new byte[]{}, ""))) {
                    JSONObject zipHelper = data.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
                    if (zipHelper.has(StringDecoder.decode(new byte[]{}, ""))
                            &&
                            zipHelper.has(StringDecoder.decode(new byte[]{}, ""))
                            &&
                            !TextUtils.isEmpty(zipHelper.getString(StringDecoder.decode(new byte[]{}, ""))))
                    {
                        String o_str = zipHelper.toString();
                        if (!TextUtils.isEmpty(o_str)) {
                            AppUtils.writeFile(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), o_str, true);
                        }
                    }
                }
            } catch (Exception e) {


                e.printStackTrace();
            }
        } catch (Exception e) {


            e.printStackTrace();
        }
    }


    public ShopResponse.ShopData getRemoteConfig() {
        if (remoteConfig == null) {
            remoteConfig = loadRemoteConfig();
        }
        return remoteConfig;
    }


    public UpdateResponse.UpdatePackage getZipConfig() {
        if (zipConfig == null) {
            zipConfig = loadZipConfig();
        }
        return zipConfig;
    }

    /**
     * Reads the field directly, so it returns 0 until processConfig or getRemoteConfig has filled
     * it, even if a cache file exists.
     */
    public float getRatio() {
        ShopResponse.ShopData r = remoteConfig;
        if (r == null || r.info == null || r.info.ratioConfig == null) {
            return 0;
        }
        return r.info.ratioConfig.ratio;
    }


    /**
     * Returns null for an empty file, a failed parse, or parsed data without info.
     */
    private ShopResponse.ShopData loadRemoteConfig() {
        String cached = AppUtils.readFile(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), true);
        if (!TextUtils.isEmpty(cached)) {
            ShopResponse.ShopData c = JsonHelper.getInstance().fromJson(cached, ShopResponse.ShopData.class);
            if (c != null && c.info != null) {
                return c;
            }
        }
        return null;
    }


    /**
     * A cached package counts only when message and zip are both non-empty, the same rule
     * processConfig applies.
     */
    private UpdateResponse.UpdatePackage loadZipConfig() {
        String cached = AppUtils.readFile(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), true);
        if (!TextUtils.isEmpty(cached)) {
            UpdateResponse.UpdatePackage c = JsonHelper.getInstance().fromJson(cached, UpdateResponse.UpdatePackage.class);
            if (c != null && !TextUtils.isEmpty(c.message) && !TextUtils.isEmpty(c.zip)) {
                return c;
            }
        }
        return null;
    }
}
