/*
 * Reads device and package facts through Android APIs: OS release, default locale language, and
 * the app's package name, version, debuggable flag and APK zip comment. The version lookups share
 * getPackageInfo, which prints the error and returns null when the package manager cannot find the
 * package.
 */
package app.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.zip.ZipFile;

import util.StringDecoder;

class DeviceInfo2 {

    /**
     * Opens the installed APK as a zip archive and returns its comment; below KitKat, or on
     * IOException, it returns a decoded fallback string.
     */
    public static String getApkComment(Context context) {
        File file = new File(context.getPackageCodePath());
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try (ZipFile zipFile = new ZipFile(file)) {
                    return zipFile.getComment();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return StringDecoder.decode(new byte[]{}, "");
    }

    public static String getSystemVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    /**
     * Any exception is swallowed and 0 returned; on API 28 and later a long code such as
     * 3000000000 fails Integer.parseInt and also yields 0.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = Integer.parseInt(String.valueOf(getPackageInfo(context).getLongVersionCode()));
            } else {
                versionCode = Integer.parseInt(String.valueOf(getPackageInfo(context).versionCode));
            }
        } catch (Exception ignored) {

        }
        return versionCode;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static PackageInfo getPackageInfo(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return packageInfo;
    }

    /**
     * True when the FLAG_DEBUGGABLE bit is set in the application flags.
     */
    public static boolean isDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
