/*
 * Static helpers. Typed preference reads fall back to the default when the stored value has
 * another type. Text files live under the files or cache dir with a .txt ending. Other helpers
 * decode Base64 then inflate, turn flat JSON into a string map, collapse whitespace, name the
 * active network and roll a percent chance from a shared Random. Failures end in defaults or empty
 * strings rather than exceptions, except readText, which passes IOException on.
 */
package app.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.zip.Inflater;

import app.core.Prefs;

/** Helpers of the app: prefs, files, JSON maps, network name, random sampling. */
public class AppUtils {

    private static final String FILE_ENDING = ".txt";
    /**
     * One generator for all calls, so rolls made in quick succession don't share a seed.
     */
    private static final Random random = new Random();

    public static String getString(Context context, String key, String def) {
        try {
            return Prefs.getString(context, key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    public static void putString(Context context, String key, String value) {
        Prefs.putString(context, key, value);
    }

    public static boolean getBoolean(Context context, String key, Boolean def) {
        try {
            return Prefs.getBoolean(context, key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    public static void putBoolean(Context context, String key, boolean value) {
        Prefs.putBoolean(context, key, value);
    }

    public static void saveLong(Context context, String key, long value) {
        Prefs.putLong(context, key, value);
    }

    public static long loadLong(Context context, String key, long def) {
        try {
            return Prefs.getLong(context, key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    /** True with the given chance, in percent. */
    public static boolean isRandomHit(float percent) {
        // nextFloat lies in [0, 1), so 0 never hits and 100 always does; for example, 25 hits when
        // the roll is below 0.25.
        return random.nextFloat() * 100f < percent;
    }

    /** Base64, then zlib inflate, to text; "" when it fails. */
    public static String inflateBase64(String text) {
        try {
            Inflater inflater = new Inflater();
            inflater.setInput(Base64.decode(text, Base64.DEFAULT));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                // No output while the inflater wants more input or a dictionary means the data is
                // truncated or needs a preset dictionary; returning here stops an endless loop.
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    inflater.end();
                    return "";
                }
                out.write(buf, 0, n);
            }
            // end frees the native memory the Inflater holds.
            inflater.end();
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private static File file(Context context, String name, boolean persistent) {
        // The ending is appended, so the name "save" becomes save.txt.
        return new File(persistent ? context.getFilesDir() : context.getCacheDir(), name + FILE_ENDING);
    }

    /** The text of a file in the app's files dir (cache dir when not persistent); "" when there is none. */
    public static String readFile(Context context, String name, boolean persistent) {
        File f = file(context, name, persistent);
        // A missing file and a directory both give "".
        if (!f.isFile()) return "";
        try {
            return readText(new FileInputStream(f));
        } catch (IOException e) {
            return "";
        }
    }

    /** Reads the stream to its end as UTF-8 text and closes it; "" when there is no stream. */
    public static String readText(InputStream in) throws IOException {
        if (in == null) return "";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // The try closes the given stream even if reading fails.
        try (InputStream input = in) {
            int n;
            while ((n = input.read(buf)) > 0) out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public static void writeFile(Context context, String name, String text, boolean persistent) {
        File f = file(context, name, persistent);
        // Creates the files or cache dir if it is missing.
        f.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // Write failures are only logged; the caller gets no sign of them.
            e.printStackTrace();
        }
    }

    /** A flat JSON object as a map of strings; null when the text is not JSON. */
    public static Map<String, String> parseJsonMap(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            Map<String, String> map = new HashMap<>();
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns nested objects, arrays and numbers into their text. For example,
                // {"a":1,"b":{"c":2}} maps a to "1" and b to {"c":2} as a string.
                map.put(key, obj.optString(key));
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }

    public static String collapseWhitespace(String text) {
        // Trims, then turns every run of whitespace, newlines included, into one space; null stays
        // null.
        return text == null ? null : text.trim().replaceAll("\\s+", " ");
    }

    /** The type name of the active network; "" without one. */
    public static String getNetworkName(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // For example "WIFI" or "MOBILE".
        return info == null ? "" : info.getTypeName();
    }
}
