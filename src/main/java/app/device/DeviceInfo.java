/*
 * Gathers device and install identifiers: the Android ID, manufacturer and model, network type and
 * connectivity, screen resolution, a persisted id, ad identifiers, a utdid, a signing-certificate
 * hash and a one-character id suffix. Several methods take no Context and read the app-wide one
 * from AppContext.getContext, so that must be initialised first. Hashing runs hashString →
 * hashBytes → digest → toHex. getIdSuffix combines that chain with getAndroidIdFromApp and
 * AppUtils storage to cache a suffix derived from the Android ID. isRooted runs three checks in
 * order and returns at the first positive one.
 */
package app.device;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.adjust.sdk.Adjust;
import app.core.AppContext;
import com.ut.device.UTDevice;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import util.StringDecoder;

public class DeviceInfo {

    /**
     * Lowercase hex alphabet indexed by nibble value 0–15. toHex uses it to encode and isHexSuffix
     * uses it to test membership, so both agree on lowercase.
     */
    protected static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();


    /**
     * Reads a secure setting through the given context. An empty value and any exception both map
     * to the same decoded fallback, so callers cannot tell a missing ID from a failed read.
     */
    public static String getAndroidId(Context context) {

        try {
            String androidID = Settings.Secure.getString(context.getContentResolver(), StringDecoder.decode(new byte[]{}, ""));
            if (TextUtils.isEmpty(androidID)) {
                return StringDecoder.decode(new byte[]{}, "");
            }
            return androidID;
        } catch (Exception e) {
            return StringDecoder.decode(new byte[]{}, "");
        }
    }

    public static String getManufacturer() {
        return AppUtils.collapseWhitespace(Build.MANUFACTURER);
    }

    public static String getModel() {
        return AppUtils.collapseWhitespace(Build.MODEL);
    }


    public static String getNetworkName(Context context) {
        return AppUtils.getNetworkName(context);
    }

    /**
     * ConnectivityManager.TYPE_MOBILE => Mobile data 0
     * ConnectivityManager.TYPE_WIFI => Wifi 1
     * ConnectivityManager.TYPE_WIMAX => Wimax 6
     * ConnectivityManager.TYPE_ETHERNET => Ethernet 9
     * ConnectivityManager.TYPE_BLUETOOTH => Bluetooth 7
     * ConnectivityManager.TYPE_DUMMY => Dummy  8
     * ConnectivityManager.TYPE_MOBILE_DUN => Mobile dun  4
     * ConnectivityManager.TYPE_MOBILE_HIPRI => Mobile hipri  5
     * ConnectivityManager.TYPE_MOBILE_MMS => Mobile mms 2
     * ConnectivityManager.TYPE_MOBILE_SUPL => Mobile supl 3
     */
    public static int getNetworkType(Context context) {
        // Returns -1 when the service or an active network is missing. Otherwise it returns the
        // ConnectivityManager type constant listed above, e.g. 1 for Wi-Fi.
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
        if (mConnectivityManager == null)
            return -1;
        NetworkInfo mNetworkinfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkinfo == null)
            return -1;
        return mNetworkinfo.getType();
    }

    /**
     * 检测设备是否是root
     */
    public static boolean isRooted() {
        //第一种检测方式：检查 Build.TAGS
        String buildTags = Build.TAGS;
        // First check: a decoded marker substring in Build.TAGS; a match returns at once.
        if (buildTags != null && buildTags.contains(StringDecoder.decode(new byte[]{}, ""))) {
            return true;
        }

        //第二种检测方式：检查文件是否存在
        String[] paths = new String[]{StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, "")};
        // Second check: any listed path that exists counts as rooted. An exception while probing
        // ends the scan early and moves on to the command check rather than failing.
        try {
            for (String path : paths) {
                if ((new File(path)).exists()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //第三种检测方式：执行命令是否有输出
        String[] shellCmds = {StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "")};
        // Third check: runCommand returns null when exec fails, and any non-empty output counts as
        // rooted. A command that runs but prints nothing therefore leads to false.
        ArrayList<String> response = runCommand(shellCmds);
        if (response != null && response.size() > 0) {
            return true;
        }

        return false;
    }

    /**
     * 执行shell命令行工具，返回输出的各行；无法执行时返回null
     *
     * @param shellCmd shell命令
     */
    private static ArrayList<String> runCommand(String[] shellCmd) {
        // Reads only standard output, line by line until EOF. A read error stops collection but
        // keeps the lines already read.
        ArrayList<String> dataStr = new ArrayList<String>();
        Process process;
        try {
            //执行shell命令
            process = Runtime.getRuntime().exec(shellCmd);
        } catch (Exception e) {
            return null;
        }
        BufferedWriter os = new BufferedWriter(new OutputStreamWriter(process.getOutputStream()));
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                dataStr.add(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after EOF or a read failure, ending the child process if it is still alive.
        process.destroy();

        return dataStr;
    }

    /**
     * 检测网络连接情况
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean isNetworkConnected(Context context) {

        // A network must be active and report available before per-network state is checked.
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
        if (mConnectivityManager == null)
            return false;

        NetworkInfo activeNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo == null)
            return false;

        if (!activeNetworkInfo.isAvailable())
            return false;

        //判断当前网络是否已经连接
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Network[] networks = mConnectivityManager.getAllNetworks();

            for (Network network : networks) {
                NetworkInfo networkInfo = mConnectivityManager.getNetworkInfo(network);
                if (networkInfo != null && networkInfo.getType() != ConnectivityManager.TYPE_VPN && networkInfo.getState().equals(NetworkInfo.State.CONNECTED))
                    return true;
            }
        } else {

            // Before API 21 the older array API is used, and any connected entry returns true.
            NetworkInfo networks[] = mConnectivityManager.getAllNetworkInfo();
            if (networks == null)
                return false;

            for (NetworkInfo info : networks) {
                if (info.isConnected())
                    return true;
            }
        }

        return false;
    }


    /**
     * 获取屏幕分辨率
     */
    public static String getScreenResolution(Context context) {
        // getRealMetrics reports the full display, including system decoration areas. Example: a
        // width of 1080 and a height of 2340 are joined as width, decoded separator, height.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        return width + StringDecoder.decode(new byte[]{}, "") + height;
    }


    /**
     * Same lookup and fallbacks as getAndroidId, but through the app-wide context, for callers
     * without a Context.
     */
    public static String getAndroidIdFromApp() {
        try {
            String androidId = Settings.Secure.getString(AppContext.getContext().getContentResolver(), StringDecoder.decode(new byte[]{}, ""));
            if (TextUtils.isEmpty(androidId)) {
                return StringDecoder.decode(new byte[]{}, "");
            }
            return androidId;
        } catch (Exception e) {
            return StringDecoder.decode(new byte[]{}, "");
        }
    }

    /**
     * 获取持久化的Id
     */
    public static String getPersistedId() {
        // Reads a stored string from AppUtils storage under a decoded key, defaulting to an empty
        // string when nothing is stored.
        return AppUtils.getString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
    }

    /**
     * 获取广告标识符
     */
    public static Map<String, String> getAdIdentifiers() {
        // Builds a two-entry map holding the attribution ad id and the Android ID. Any exception
        // returns null instead of a partial map.
        String adid = null;
        Map<String, String> adInfos = null;
        try {
            adid = Adjust.getAdid();
            String androidId = DeviceInfo.getAndroidIdFromApp();

            adInfos = new HashMap<>();
            adInfos.put(StringDecoder.decode(new byte[]{}, ""), adid);
            adInfos.put(StringDecoder.decode(new byte[]{}, ""), androidId);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return adInfos;
    }

    public static String getUtdid() {
        return UTDevice.getUtdid(AppContext.getContext());
    }

    /**
     * 获取签名Hash
     */
    public static String getSignatureHash() {
        // Debuggable builds return an empty string before any package lookup.
        if (AppInfo.isDebug(AppContext.getContext())) {
            return "";
        }
        try {
            Context context = AppContext.getContext();
            if (context == null) {
                return "";
            }

            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            int flags = PackageManager.GET_SIGNATURES;

            PackageInfo packageInfo = null;

            try {
                packageInfo = pm.getPackageInfo(packageName, flags);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // If the lookup above failed, packageInfo is null and this line throws. The outer
            // catch converts that into an empty string, as it does for a null factory or
            // certificate further down.
            Signature[] signatures = packageInfo.signatures;
            // Only the first signature is used.
            byte[] cert = signatures[0].toByteArray();

            InputStream input = new ByteArrayInputStream(cert);

            CertificateFactory cf = null;
            try {
                cf = CertificateFactory.getInstance(StringDecoder.decode(new byte[]{}, ""));
            } catch (CertificateException e) {
                e.printStackTrace();
            }
            X509Certificate c = null;
            try {
                c = (X509Certificate) cf.generateCertificate(input);
            } catch (CertificateException e) {
                e.printStackTrace();
            }
            String hexString = null;
            try {
                // Digests the DER-encoded certificate and Base64-encodes it without line breaks,
                // despite the variable name. If the algorithm or the encoding throws, the caught
                // path leaves hexString null, so null is returned rather than an empty string.
                MessageDigest md = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, ""));
                byte[] publicKey = md.digest(c.getEncoded());
                hexString = Base64.encodeToString(publicKey, Base64.NO_WRAP);
            } catch (NoSuchAlgorithmException e1) {
                e1.printStackTrace();
            } catch (CertificateEncodingException e) {
                e.printStackTrace();
            }
            return hexString;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 对字符串进行Hash
     */
    public static String hashString(String msg) {
        // Converts with the platform default charset, so the same text can hash differently on
        // platforms with different defaults.
        return hashBytes(msg.getBytes());
    }

    /**
     * 对字节数组进行Hash
     */
    public static String hashBytes(byte[] buffer) {
        return toHex(digest(buffer));
    }

    /**
     * 计算字符串的摘要
     */
    private static byte[] digestString(String key) {
        return digest(key.getBytes());
    }

    /**
     * 计算数据的摘要，算法不可用时返回原数据
     */
    private static byte[] digest(byte[] buffer) {
        // On NoSuchAlgorithmException the input is returned unchanged. hashBytes then hex-encodes
        // the raw bytes, so the output length depends on the input instead of being fixed.
        byte[] data = null;
        try {
            String algorithm = StringDecoder.decode(new byte[]{}, "");
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            messageDigest.update(buffer);
            data = messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return buffer;
        }

        return data;
    }

    /**
     * 转化为十六进制字符串
     */
    private static String toHex(byte[] digest) {
        char[] value = HEX_DIGITS;
        char[] buffer = new char[digest.length * 2];
        int index = 0;
        for (byte b : digest) {
            // Each byte becomes two characters, high nibble first. For example, byte 0xA7 (-89):
            // (b >>> 4) & 0x0F = 10 → 'a' and b & 0x0F = 7 → '7', giving "a7". The mask is needed
            // because b is sign-extended to int before the shift.
            buffer[index++] = value[(b >>> 4) & 0x0F];
            buffer[index++] = value[b & 0x0F];
        }

        return new String(buffer);
    }

    /**
     * 获取ID的后缀
     */
    public static String getIdSuffix() {

        // The cached suffix is read first; the hash is computed only when nothing is stored.
        String suffix = AppUtils.getString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
        if (TextUtils.isEmpty(suffix)) {
            String idHash = hashString(DeviceInfo.getAndroidIdFromApp());
            if (!TextUtils.isEmpty(idHash)) {
                // Keeps the last hex character of the hash, lowercased, e.g. a hash ending "…3f"
                // gives "f". The suffix is one of 16 values and stays the same for a given Android
                // ID. An empty hash is not cached, so the next call tries again.
                suffix = idHash.substring(idHash.length() - 1).toLowerCase();
                AppUtils.putString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), suffix);
            } else {
                // 不用缓存，下次重新计算
                suffix = "";
            }
        }
        return suffix;
    }

    /**
     * 是否是十六进制后缀
     */
    public static boolean isHexSuffix(String suffix) {
        // Null or empty counts as valid. Otherwise the suffix must be at most two characters, each
        // a lowercase hex digit: "f" and "0a" pass, while "F" and "abc" fail.
        boolean ret = true;
        if (TextUtils.isEmpty(suffix))
            return ret;

        if (suffix.length() > 2)
            return false;

        String hex = String.valueOf(DeviceInfo.HEX_DIGITS);
        for (int i = 0; i < suffix.length(); i++) {
            if (!hex.contains(String.valueOf(suffix.charAt(i)))) {
                ret = false;
                break;
            }
        }
        return ret;
    }
}
