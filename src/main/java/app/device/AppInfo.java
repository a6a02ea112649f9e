/*
 * Reads facts about the installed app and the platform: the APK's zip comment, the OS release, the
 * default-locale language, the version name and code, the package name and the debuggable flag.
 * The version accessors go through getPackageInfo, which asks the PackageManager for this app's
 * own package. If that lookup throws, getPackageInfo returns null instead.
 */
package app.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.appsflyer.PackageNameMask;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.zip.ZipFile;

import util.StringDecoder;

public class AppInfo {


    /**
     * api19以后可以获取apk注释， 19以下获取空字符串
     */
    public static String getApkComment(Context context) {
        // The installed APK is a zip archive, so its archive-level comment can be read with
        // ZipFile.
        File apkPath = new File(context.getPackageCodePath());
        try {
            // ZipFile.getComment exists only from API 19. On older releases, or when the archive
            // cannot be opened, control falls through to the fallback return below.
            // try-with-resources closes the zip before the comment is returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try (ZipFile zipFile = new ZipFile(apkPath)) {
                    return zipFile.getComment();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return StringDecoder.decode(new byte[]{}, "");
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }


    public static String getVersionName(Context context) {
        // Expects getPackageInfo to have found the package; its result is dereferenced directly.
        return getPackageInfo(context).versionName;
    }

    public static int getVersionCode(Context context) {
        // From API 28 the long version code replaces the deprecated int field. Both paths are
        // parsed back to an int through their string form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Integer.parseInt(String.valueOf(getPackageInfo(context).getLongVersionCode()));
        } else {
            return Integer.parseInt(String.valueOf(getPackageInfo(context).versionCode));
        }
    }

    public static String getPackageName(Context context) {
        // When the mask check reports true, the real package name is withheld and the decoded
        // fallback is returned instead.
        if (PackageNameMask.isMasked(context)) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        return context.getPackageName();
    }

    public static PackageInfo getPackageInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // Flags 0 requests only the basic fields, such as versionName and versionCode.
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo;
    }


    /**
     * 判断当前应用程序处于调试模式还是运行模式
     *
     * @return  true标识调试模式，开发模式，false标识运行模式，发布模式
     */
    public static boolean isDebug(Context context) {
        // FLAG_DEBUGGABLE comes from the installed APK's manifest, so this reports how the app was
        // built, not whether a debugger is attached.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
