/*
 * Wraps the system vibrator to play one-shot and waveform vibrations. It uses VibrationEffect on
 * API 26+ and the older duration and array vibrate calls below that. Each entry point fetches the
 * vibrator through getVibrator, which caches one instance from the application context in a static
 * field. Each one returns silently when there is no vibrator or any exception occurs. The
 * convenience overloads convert their inputs (default amplitude, JSON, int arrays) and delegate to
 * vibrateOneShot or vibrateWaveform.
 */
package app.device;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.StringDecoder;

public class VibrationHelper {
    /**
     * Set on first use and shared by all calls. It comes from the application context, so no
     * activity is held.
     */
    private static Vibrator vibrator;

    private static Vibrator getVibrator(Context context) {
        if (vibrator == null) {
            vibrator = (Vibrator) context.getApplicationContext().getSystemService(StringDecoder.decode(new byte[]{}, ""));
        }
        return vibrator;
    }

    /**
     * 单次震动，使用默认强度
     */
    public static void vibrate(final Context context, long milliseconds) {
        // Passing -1 selects DEFAULT_AMPLITUDE on API 26+.
        vibrateOneShot(context, milliseconds, -1);

    }

    /**
     * 震动OneShot模式
     * ampValue 震动强度，-1 时使用默认强度
     */
    public static void vibrateOneShot(final Context context, long milliseconds, int ampValue) {
        try {
            Vibrator vibrator = getVibrator(context);
            if (vibrator == null || !vibrator.hasVibrator()) {
                return;
            }
            //兼容各个版本
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // createOneShot accepts amplitudes 1–255 or DEFAULT_AMPLITUDE; other values throw
                // and are swallowed below. Before API 26, the amplitude is ignored.
                vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, ampValue == -1 ? VibrationEffect.DEFAULT_AMPLITUDE : ampValue));
            } else {
                vibrator.vibrate(milliseconds);
            }

        } catch (Exception e) {
        }
    }

    /**
     * 按模式震动，不循环
     */
    public static void vibrate(final Context context, long[] pattern) {
        vibrateWaveform(context, pattern, -1);
    }


    /**
     * 从 JSON 字符串中读取震动模式数组并震动
     */
    public static void vibrateJson(final Context context, String jsonString, int repeat) {
        try {
            JSONObject data = new JSONObject(jsonString);
            // Expects an object holding a numeric array under a decoded key, with each entry read
            // as a long. Malformed JSON or a missing key is logged, and nothing vibrates.
            JSONArray jsonArray = data.getJSONArray(StringDecoder.decode(new byte[]{66, 5, 76, 66, 4, 22, 92}, ""));
            long[] pattern = new long[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                pattern[i] = jsonArray.getLong(i);
            }
            vibrateWaveform(context, pattern, repeat);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将 int 模式转换为 long 后按模式震动
     */
    public static void vibrateWaveformInts(final Context context, int[] pattern, int repeat) {
        // Null or empty patterns are ignored. Widening each int to long loses nothing.
        if (pattern != null && pattern.length > 0) {
            long[] waveForm = new long[pattern.length];
            for (int i = 0; i < pattern.length; i++) {
                waveForm[i] = pattern[i];
            }
            vibrateWaveform(context, waveForm, repeat);
        }
    }

    /**
     * @param repeat  repeat,Index into pattern at which to repeat,-1 if you don't want to repeat.
     */
    public static void vibrateWaveform(final Context context, long[] pattern, int repeat) {
        try {
            Vibrator vibrator = getVibrator(context);
            if (vibrator == null || !vibrator.hasVibrator()) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The pattern alternates off and on durations, starting with a delay. For example,
                // {0, 200, 100, 200} buzzes 200 ms twice with a 100 ms gap. A repeat of -1 plays
                // once; otherwise the pattern loops from that index until cancel.
                vibrator.vibrate(VibrationEffect.createWaveform(pattern, repeat));
            } else {
                vibrator.vibrate(pattern, repeat);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 按时长数组和强度数组震动，
     * repeat 为重复起始索引，-1 表示不重复。
     * 低于 API 26 时忽略强度数组。
     */
    public static void vibrateWaveformAmplitudes(final Context context, long[] timings, int[] amplitudes, int repeat) {
        try {
            Vibrator vibrator = getVibrator(context);
            if (vibrator == null || !vibrator.hasVibrator()) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createWaveform(timings, amplitudes, repeat == -1 ? VibrationEffect.DEFAULT_AMPLITUDE : repeat));
            } else {
                // Before API 26 only the timings are played; the amplitudes array is not used.
                vibrator.vibrate(timings, repeat);
            }
        } catch (Exception e) {
        }
    }


    /**
     * 关闭震动器
     */
    public static void cancel(final Context context) {
        try {
            Vibrator vibrator = getVibrator(context);
            // Stops any ongoing vibration, including a looping waveform. Exceptions here are
            // ignored.
            vibrator.cancel();
        } catch (Exception e) {
        }
    }
}
