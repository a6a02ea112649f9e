/*
 * Reads one boolean from the application's manifest meta-data. It gives false when there is no
 * meta-data, when the key is absent, or when the package cannot be found.
 */
package com.appsflyer;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import util.StringDecoder;

/** Whether the manifest's meta-data asks to keep the package name out of reports. */
public class PackageNameMask {

    public static boolean isMasked(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // The meta-data key comes from StringDecoder.
            return metaData != null && metaData.getBoolean(StringDecoder.decode(new byte[]{}, ""), false);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
