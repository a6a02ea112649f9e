/*
 * Routes app analytics calls into one shared TrackerCore held in a static field. init(Application)
 * must run first: it saves a start timestamp, registers a SessionTracker whose callbacks start
 * tracker sessions, report session and ping data to MobclickAgent and the map-event path, and
 * pause the tracker, then creates the tracker and logs startup events. Each public log method
 * checks that the tracker exists, drops events whose name is empty where it checks for that,
 * optionally asks EventValidator, wraps the data in a Payload subtype and passes it to
 * sendEventWithFlag. Count events and some string events are also forwarded to an attribution
 * tracker.
 */
package app.analytics;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.payload.CountPayload;
import app.payload.DetailedEventPayload;
import app.payload.JsonPayload;
import app.payload.MapPayload;
import app.payload.NameValuePayload;
import app.payload.NamedStringPayload;
import app.payload.Payload;
import app.core.AppContext;
import app.device.AppUtils;
import util.StringDecoder;
import app.validation.EventValidator;
import session.SessionListener;
import session.SessionTracker;

public class AnalyticsFacade {
    /**
     * Resolved once when the class loads and reused as the tag for every Log call in this class.
     */
    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    /**
     * Stays null until init(Application) constructs it; every send path checks it, so events
     * logged before init are reported with Log.e and dropped.
     */
    private static TrackerCore tracker;

    /**
     * Any exception from the attribution library is printed and swallowed, so a failure there does
     * not reach the logging caller.
     */
    private static void trackEvent(String eventName) {
        try {
            com.appsflyer.AttributionTracker.logEvent(eventName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void init() {

    }

    public static void setLogDebug(boolean debug) {
    }

    /**
     * AppContext.init runs on every call, but the rest of the setup runs only while tracker is
     * still null.
     */
    public static void init(Application application) {
        AppContext.init(application);

        // If the TrackerCore constructor throws, tracker stays null and a later init call repeats
        // this whole block, saving a new timestamp and starting another SessionTracker.
        if (tracker == null) {
            // SDK initialized for the first time
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

            AppUtils.saveLong(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), System.currentTimeMillis());
            try {
                // The listener is registered before tracker is assigned, so onSessionBegin checks
                // for null; a session that begins before that assignment starts no tracker
                // session.
                new SessionTracker().start(application, new SessionListener() {
                    @Override
                    public void onSessionBegin() {
                        if (tracker != null) {
                            tracker.startSession();
                        }
                    }

                    @Override
                    public void onSessionEnd(String sessionId, long beginTime,
                                             long timeSpent) {
                        try {
                            Map sessionInfo = new HashMap();
                            // The map is left empty, so only the event name and the time spent,
                            // cast to int, are reported.
                            MobclickAgent.onEventValue(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), sessionInfo, (int) timeSpent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onActivityTracked(String sessionId, long sessionBeginTime, String activityName,
                                                  long beginTime, long timeSpent) {
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                    }

                    @Override
                    public void onPauseCompleted() {
                        // This callback is the only caller of the private onPause, so pauses reach
                        // the tracker through the session tracker.
                        AnalyticsFacade.onPause();
                    }

                    @Override
                    public void onPing(String sessionId, long beginTime, long timeSpent, long duration) {

                        // The three reports below sit in separate try blocks, so a failure in one
                        // does not stop the others.
                        try {
                            Map sessionInfo = new HashMap();
                            MobclickAgent.onEventValue(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), sessionInfo, (int) duration);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            MobclickAgent.onEvent(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""));
                        } catch (Exception ignored) {

                        }

                        try {
                            Map sessionInfo = new HashMap();
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put(StringDecoder.decode(new byte[]{}, ""), sessionId);
                            jsonObject.put(StringDecoder.decode(new byte[]{}, ""), beginTime);
                            jsonObject.put(StringDecoder.decode(new byte[]{}, ""), timeSpent);
                            // The duration is divided by 1000 before storing, so a duration of
                            // 2500 is stored as 2.5.
                            jsonObject.put(StringDecoder.decode(new byte[]{}, ""), ((double) duration) / 1000f);
                            sessionInfo.put(StringDecoder.decode(new byte[]{}, ""), jsonObject);
                            // Sent immediately and with shouldValidate false, so EventValidator is
                            // never asked about this ping event.
                            logValidatedMapEvent(StringDecoder.decode(new byte[]{}, ""), sessionInfo, true, false);

                            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + ((double) duration) / 1000f);

                        } catch (Exception ignored) {

                        }

                    }
                });
            } catch (Exception ignored) {

            }

            try {
                tracker = new TrackerCore();
            } catch (Exception ignored) {

            }

            try {
                // Double-brace initialization builds an anonymous HashMap subclass holding two
                // entries; the event is neither validated nor sent immediately.
                HashMap<String, Object> location = new HashMap<String, Object>() {{
                    put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                    put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                }};
                logValidatedMapEvent(StringDecoder.decode(new byte[]{}, ""), location, false, false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Sent with no values map and outside any try block, so an exception from this call
            // would leave init before the final startup event.
            logValidatedMapEvent(StringDecoder.decode(new byte[]{}, ""), null, true, false);

            try {
                MobclickAgent.onEvent(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""));
                Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * logEvent and logFloatEvent both pass extra on as a double and leave the last four detail
     * fields null.
     */
    public static void logEvent(String category, String action, String name, String label, String tag, double extra) {
        logDetailedEvent(category, action, name, label, tag, extra, null, null, null, null);
    }

    public static void logFloatEvent(String category, String action, String name, String label, String tag, float extra) {
        logDetailedEvent(category, action, name, label, tag, extra, null, null, null, null);
    }

    /**
     * Goes through sendEvent, which always sends immediately, and has no empty-name check, unlike
     * the other log methods.
     */
    public static void logDetailedEvent(String source, String type, String id, String name, String code, double amount, String label, String tag, String network, String extra) {
        if (tracker == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + source + StringDecoder.decode(new byte[]{}, "") + type + StringDecoder.decode(new byte[]{}, "") + code + StringDecoder.decode(new byte[]{}, "") + amount);

        sendEvent(StringDecoder.decode(new byte[]{}, ""), new DetailedEventPayload(source, type, id, name, code, amount, label, tag, network, extra));

    }

    /**
     * Defaults to a non-immediate send.
     */
    public static void logIntEvent(String category, int count) {
        logIntEventWithFlag(category, count, false);
    }

    public static void logIntEventWithFlag(String category, int count, boolean immediate) {
        if (tracker == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + category);

        // The empty check comes after the verbose log, so an empty category is still logged but is
        // neither sent nor forwarded.
        if (TextUtils.isEmpty(category)) {
            return;
        }
        sendEventWithFlag(StringDecoder.decode(new byte[]{}, ""), new CountPayload(category, count), immediate);

        // Every category that passed the checks above is also forwarded to the attribution
        // tracker.
        trackEvent(category);
    }

    public static void logStringEvent(String category, String text) {
        logStringEventWithFlag(category, text, false);
    }

    public static void logStringEventWithFlag(String category, String text, boolean immediate) {
        if (tracker == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + category);

        if (TextUtils.isEmpty(category)) {
            return;
        }

        sendEventWithFlag(StringDecoder.decode(new byte[]{}, ""), new NamedStringPayload(category, text), immediate);

        // Only categories ending with this decoded suffix are forwarded to the attribution
        // tracker.
        if (category.endsWith(StringDecoder.decode(new byte[]{}, ""))) {
            trackEvent(category);
        }

    }

    public static void logMapEvent(String name, Map<String, Object> values) {
        logMapEventWithFlag(name, values, false);
    }

    /**
     * Public map events always go through EventValidator; only calls made inside this class pass
     * shouldValidate false.
     */
    public static void logMapEventWithFlag(String name, Map<String, Object> values, boolean immediate) {
        logValidatedMapEvent(name, values, immediate, true);
    }

    public static void logValidatedMapEvent(String name, Map<String, Object> values, boolean immediate, boolean shouldValidate) {
        if (tracker == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        if (TextUtils.isEmpty(name)) {
            return;
        }

        // A rejected event is logged with its name and dropped before any payload is built.
        if (shouldValidate && !EventValidator.getInstance().isMapEventAllowed(name, values)) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + name);
            return;
        }

        sendEventWithFlag(StringDecoder.decode(new byte[]{}, ""), new MapPayload(name, values), immediate);
    }

    public static void logJsonEvent(String name, JSONObject object) {
        logJsonEventWithFlag(name, object, false);
    }

    /**
     * Unlike the other senders it has no empty-name check, so name and object go to JsonPayload as
     * given.
     */
    public static void logJsonEventWithFlag(String name, JSONObject object, boolean immediate) {
        if (tracker == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));


        sendEventWithFlag(StringDecoder.decode(new byte[]{}, ""), new JsonPayload(name, object), immediate);
    }

    public static void logCheckedEvent(String category, String value) {
        logCheckedEventWithFlag(category, value, false);
    }

    public static void logCheckedEventWithFlag(String category, String value, boolean immediate) {
        if (tracker == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

        if (TextUtils.isEmpty(category)) {
            return;
        }

        // Name-value events are always checked by EventValidator, with no flag to skip it.
        if (!EventValidator.getInstance().isValueEventAllowed(category, value)) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + category);
            return;
        }

        sendEventWithFlag(StringDecoder.decode(new byte[]{}, ""), new NameValuePayload(category, value), immediate);
    }

    public static void logJsonStringEvent(String category, String jsonString) {
        logJsonStringEventWithFlag(category, jsonString, false);
    }

    /**
     * Parses the string and delegates to logJsonEventWithFlag; text that is not valid JSON is
     * printed as a JSONException and no event is sent.
     */
    public static void logJsonStringEventWithFlag(String category, String jsonString, boolean immediate) {
        if (tracker == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

        try {
            logJsonEventWithFlag(category, new JSONObject(jsonString), immediate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void sendEvent(String name, Payload payload) {
        sendEventWithFlag(name, payload, true);
    }

    /**
     * Every event path ends here; the immediate flag is passed straight to tracker.send.
     */
    private static void sendEventWithFlag(String name, Payload payload, boolean immediate) {
        if (tracker == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        tracker.send(name, payload, immediate);
    }

    /**
     * Before init this returns without any error log, unlike the log methods.
     */
    public static void flush() {
        if (tracker == null) {
            return;
        }
        tracker.flush();
    }

    /**
     * Both arguments are checked before posting, and the saving work runs later on the AppContext
     * handler, not on the calling thread.
     */
    public static void onLoginSuccess(final String userId, final String serverURL) {
        if (tracker == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(serverURL)) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {

                Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + userId + StringDecoder.decode(new byte[]{}, "") + serverURL);
                String url = serverURL;
                // Only one trailing slash is removed: "a/b/" becomes "a/b", while "a/b//" becomes
                // "a/b/".
                if (url.charAt(url.length() - 1) == '/') {
                    // Ignore the final '/' if the URL ends with it.
                    url = url.substring(0, url.length() - 1);
                }

                AppUtils.putString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), url);

                // The server name is the trimmed URL with every occurrence of one decoded string
                // replaced by another.
                String serverName = url.replace(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + serverName);
                AppUtils.putString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), userId);
                AppUtils.putString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), serverName);
                // The URL, user id and server name are saved before the tracker is told about the
                // login.
                tracker.onLoginSuccess();
            }
        });

    }

    public static void setTrackingEnabled(boolean enabled) {
        // Logged before the null check, so the request shows in the log even when it is dropped.
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + enabled);

        if (tracker == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        tracker.setTrackingEnabled(enabled);
    }


    private static void onResume() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

        if (tracker != null) tracker.onResume();
    }


    private static void onPause() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

        if (tracker == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        tracker.onPause();
    }

}
