/*
 * Tracks app usage sessions by hooking every activity's lifecycle and passing the results to one
 * SessionListener. start registers a broadcast receiver and lifecycle callbacks, begins a session
 * and posts a repeating ping on the app handler. Resume records a start time per activity class,
 * restarts an ended session and checks for ping timeouts; pause reports that activity's duration
 * plus a ping, and saves a wall-clock timestamp so the next resume can tell whether the app spent
 * over 30 s in the background. When the count of started activities drops to zero the session
 * ends. All times come from currentElapsedTime, and sessionActive, sessionId and lastPingTime are
 * shared by every path.
 */
package session;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import app.analytics.AnalyticsFacade;
import app.core.AppContext;
import app.device.AppUtils;
import util.StringDecoder;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SessionTracker
{

    private final String TAG = StringDecoder.decode(new byte[]{}, "");

    /**
     * Set in start from the debuggable flag; only logDebug reads it.
     */
    private boolean DEBUG = false;

    /**
     * Cleared by endSession and by the receiver; while false, pings and activity reports are
     * dropped and the next resume calls beginSession.
     */
    private boolean sessionActive = true;

    /**
     * When true at startNewSession, a fresh sessionId and sessionBeginTime are made; when false,
     * the current id carries on into the new segment.
     */
    private boolean newSessionPending = true;

    private boolean sessionPaused = false;

    private boolean sessionStopped = false;

    private long sessionStartTime = 0L;

    private long elapsedBase = SystemClock.elapsedRealtime();

    private long wallClockBase = System.currentTimeMillis();

    private List<Activity> activityStack = null;

    /**
     * Activities started but not yet stopped; onActivityStopped ends the session when it reaches
     * 0.
     */
    private int activityCount = 0;

    private String sessionId = StringDecoder.decode(new byte[]{}, "");

    private long sessionBeginTime = 0L;

    private final Random random = new Random();

    private long lastPingTime = 0L;

    /**
     * Delay between pings; the session timeout is this plus 10 s, so 40,000 ms with the default
     * 30.
     */
    private long pingIntervalSeconds = 30L;

    /**
     * Keyed by class name, so two live instances of one class share an entry and the later resume
     * overwrites the earlier time.
     */
    private final Map<String, Long> activityStartTimes = new LinkedHashMap<String, Long>();

    private SessionListener listener = null;

    private Activity activity;

    /**
     * Static, so it is shared by every instance and only the first start in the process takes
     * effect.
     */
    private static boolean isInit = false;

    private SessionBroadcastReceiver broadcastReceiver;

    private class SessionBroadcastReceiver extends BroadcastReceiver
    {

        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent)
        {
            action = intent.getAction();
            if (StringDecoder.decode(new byte[]{}, "").equals(action))
            {
                Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            }
            else if (StringDecoder.decode(new byte[]{}, "").equals(action))
            {
                Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                // A final ping goes out only if the session was active, but the flag is cleared
                // either way, so the next resume begins a session.
                if (sessionActive)
                {
                    reportPing();
                }

                sessionActive = false;

            }
            else if (StringDecoder.decode(new byte[]{}, "").equals(action))
            {
            }
        }
    }

    /**
     * 初始化会话监听器
     * 
     * @param context
     * @param listener
     */
    public void start(Context context, SessionListener listener)
    {

        // Later calls log an error and return without registering anything.
        if (SessionTracker.isInit)
        {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        // The clock bases are reset before beginSession so the first session's start time is
        // measured from fresh bases.
        this.resetElapsedBase();

        this.broadcastReceiver = new SessionBroadcastReceiver();
        // 注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(StringDecoder.decode(new byte[]{}, ""));
        filter.addAction(StringDecoder.decode(new byte[]{}, ""));
        filter.addAction(StringDecoder.decode(new byte[]{}, ""));
        // Registered on the application context so it outlives individual activities.
        context.getApplicationContext().registerReceiver(this.broadcastReceiver, filter);

        Application application = (Application) context.getApplicationContext();

        this.DEBUG = isDebug(context);

        if (this.activityStack != null)
        {
            this.activityStack.clear();
        }
        this.activityStack = new LinkedList<Activity>();

        // Must be set before beginSession so onSessionBegin reaches the listener.
        this.listener = listener;

        // init session
        this.beginSession();

        // register lifecycle callbacks
        this.registerLifecycleCallbacks(application);

        // begin ping
        AppContext.getHandler().postDelayed(pingRunnable, pingIntervalSeconds * 1000);

        SessionTracker.isInit = true;
    }

    private void registerLifecycleCallbacks(Application application)
    {

        Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks()
        {

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle)
            {
                logDebug(StringDecoder.decode(new byte[]{}, "") + activity.getComponentName().getClassName());

            }

            @Override
            public void onActivityStarted(Activity activity)
            {
                logDebug(StringDecoder.decode(new byte[]{}, "") + activity.getComponentName().getClassName());
                activityCount++;

            }

            @Override
            public void onActivityResumed(Activity activity)
            {

                try {
					if(listener!=null){
					    listener.onActivityResumed(activity);
					}
					Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
					// Saved by the previous onActivityPaused; the default 0 makes the first resume
					// ever look like a very long background stay.
					long lastMillis = AppUtils.loadLong(AppContext
					            .getContext(), StringDecoder.decode(new byte[]{}, ""), 0L);  //上次程序进到后台时时间戳
					long millisInBackground = System.currentTimeMillis()-lastMillis;
					Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "")+millisInBackground);
					// Cleared first so that a return within 30 s keeps the current sessionId when
					// beginSession or startNewSession runs below.
					newSessionPending = false;
					// Example: paused 45 s ago gives 45,000 > 30,000, so the events are logged,
					// the launch time saved and a new id is requested.
					if(millisInBackground >1000*30){//时间差大于30秒
					    AnalyticsFacade.logValidatedMapEvent(
					    		StringDecoder.decode(new byte[]{}, ""),
								null, true, false);
					    AppUtils.saveLong(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), System.currentTimeMillis());  //保存上次启动的时间戳
					    
					    //接入友盟
					     try
					     {
					      MobclickAgent.onEvent(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""));
					      Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
					     }
					     catch (Exception e)
					     {
					      e.printStackTrace();
					     }
					     // Set after logging so the beginSession or timeout below creates a new
					     // session id.
					     newSessionPending = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

                String activityClass = activity.getComponentName().getClassName();
                logDebug(StringDecoder.decode(new byte[]{}, "") + activityClass);

                // Read and removed by trackActivityPause to compute how long this activity was in
                // front.
                activityStartTimes.put(activityClass, currentElapsedTime());

                // move from paused -> resume, so reset session timeout
                if (sessionActive == false)
                {
                    // Runs only after the session was ended by the last stop or by the receiver.
                    beginSession();
                }

                // beginSession sets lastPingTime to now, so this only fires when the session
                // stayed active but no ping arrived within the timeout.
                checkSessionTimeout();

                // handle going to back
                if (activityCount < 0)
                    activityCount = 0;

            }

            @Override
            public void onActivityPaused(Activity activity)
            {

                try {
                if(listener!=null){
				    listener.onActivityPaused(activity);
				}
                Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                // Failures here are swallowed so the duration report and onPauseCompleted below
                // still run.
                AppUtils.saveLong(AppContext
		                 .getContext(), StringDecoder.decode(new byte[]{}, ""), System.currentTimeMillis());
                } catch (Exception e)
                {
                }
                String activityClass = activity.getComponentName().getClassName();
                logDebug(StringDecoder.decode(new byte[]{}, "") + activityClass);

                // report activityClass duration

                trackActivityPause(activityClass);

                if (listener != null)
                {
                    listener.onPauseCompleted();
                }
            }

            @Override
            public void onActivityStopped(Activity activity)
            {
                logDebug(StringDecoder.decode(new byte[]{}, "") + activity.getComponentName().getClassName());
                activityCount--;
                // Example: A starts (1), B starts (2), A stops (1), B stops (0), so the session
                // ends once.
                if (activityCount == 0)
                {
                    endSession(StringDecoder.decode(new byte[]{}, ""));
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle)
            {
            }

            @Override
            public void onActivityDestroyed(Activity activity)
            {
                logDebug(StringDecoder.decode(new byte[]{}, "") + activity.getComponentName().getClassName());
            }

        };

        application.registerActivityLifecycleCallbacks(callbacks);
    }

    private boolean isDebug(Context context)
    {
        if (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    private void logDebug(String msg)
    {
        if (!DEBUG)
        {
            return;
        }
        Log.v(TAG, msg);
    }

    private Activity getTopActivity()
    {
        if (null != activityStack && activityStack.size() > 0)
        {
            return activityStack.get(activityStack.size() - 1);
        }
        else
        {
            return null;
        }
    }

    private boolean removeActivity(Activity activity)
    {
        if (null != activityStack && activityStack.size() > 0)
        {
            return activityStack.remove(activity);
        }
        else
        {
            return false;
        }
    }

    private void resetElapsedBase()
    {
        this.elapsedBase = SystemClock.elapsedRealtime();
        this.wallClockBase = System.currentTimeMillis();
    }

    private long currentElapsedTime()
    {
        // Epoch-like milliseconds advanced by the monotonic clock, so a change to the system clock
        // does not shift them; base wall 1,000,000 plus 5,000 ms elapsed gives 1,005,000.
        return wallClockBase + (SystemClock.elapsedRealtime() - elapsedBase);
    }

    private void beginSession()
    {
        logDebug(StringDecoder.decode(new byte[]{}, "") + this.sessionStartTime);

        if (null != this.listener)
        {
            this.listener.onSessionBegin();
        }

        this.startNewSession();
    }

    private void startNewSession()
    {
        this.sessionStartTime = currentElapsedTime();
        random.setSeed(System.currentTimeMillis() + SystemClock.elapsedRealtime());

        if (newSessionPending)
        {
            // The id is the start time followed by a random 0 to 999, e.g. start 1005000 and 42
            // give "100500042".
            this.sessionId = this.sessionStartTime + "" + random.nextInt(1000);
            this.sessionBeginTime = sessionStartTime;
        }

        // Resetting this makes the timeout check and the next ping's duration measure from the new
        // start.
        this.lastPingTime = this.sessionStartTime;
        sessionActive = true;
        this.schedulePing();
    }

    private void checkSessionTimeout()
    {
        long now = currentElapsedTime();
        // Example: last ping at 1,000,000 and now 1,050,000 gives 50,000 > 40,000, so a new
        // session with a new id starts.
        long timeout = (pingIntervalSeconds + 10) * 1000;
        long duration = now - this.lastPingTime;

        // just set flag, don't report immediately
        if (duration > timeout)
        {
            newSessionPending = true;
            startNewSession();
        }

    }

    private void endSession(String msg)
    {
        // Returns early when already inactive, so onSessionEnd fires once per active period.
        if (sessionActive == false)
        {
            return;
        }

        final long now = currentElapsedTime();

        if (null != this.listener)
        {
            // Measured from sessionStartTime, the start of this segment, while sessionBeginTime
            // marks when the current id began.
            long duration = now - this.sessionStartTime;
            logDebug(StringDecoder.decode(new byte[]{}, "") + msg + StringDecoder.decode(new byte[]{}, "") + duration);
            this.listener.onSessionEnd(sessionId, sessionBeginTime, duration);
        }

        sessionActive = false;
    }

    private void trackActivityPause(String activityClass)
    {

        long now = 0;
        try
        {
            if (!TextUtils.isEmpty(activityClass))
            {
                // With no recorded resume, remove returns null and unboxing throws; the catch
                // below skips the activity report but the ping still runs.
                long activityStartTime = activityStartTimes.remove(activityClass);
                now = currentElapsedTime();
                long duration = now - activityStartTime;
                if (this.listener != null)
                {
                    this.reportActivity(this.sessionId, this.sessionBeginTime, activityClass, activityStartTime, duration);
                }
            }

        } catch (Exception e)
        {
        }
        // Always runs, so every pause sends a ping, resets lastPingTime and reschedules the next
        // ping.
        reportPing();
    }

    private void reportActivity(String sessionId, long sessionBeginTime, String activityName, long beginTime, long timeSpent)
    {
        // Activity durations are dropped while the session is inactive.
        if (sessionActive == false)
        {
            return;
        }
        this.listener.onActivityTracked(sessionId, sessionBeginTime, activityName, beginTime, timeSpent);
    }

    private void reportPing()
    {

        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        try
        {
            final long now = currentElapsedTime();
            if (null != this.listener)
            {
                long duration = now - this.lastPingTime;
                // The listener gets time since the segment start and time since the previous ping;
                // lastPingTime then moves to now.
                this.listener.onPing(this.sessionId, this.sessionBeginTime, now - this.sessionStartTime, duration);
                this.lastPingTime = now;
                Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + duration);
            }

        } catch (Exception e)
        {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            e.printStackTrace();
        }
        // Rescheduled even when the listener throws, so the ping chain continues.
        this.schedulePing();
    }

    private final Runnable pingRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // Returning without reporting also skips rescheduling, so the chain stops until
            // startNewSession calls schedulePing.
            if (sessionActive == false)
            {
                return;
            }
            reportPing();
        }
    };

    private void schedulePing()
    {
        try
        {
            // Removing every pending post first leaves one queued ping after the post below.
            AppContext.getHandler().removeCallbacks(pingRunnable);
        } catch (Exception e)
        {

        }

        try
        {
            AppContext.getHandler().postDelayed(pingRunnable, pingIntervalSeconds * 1000);
        } catch (Exception e)
        {

        }
    }

    private void attachApplication(Application application)
    {

    }

    private void resetState()
    {

    }

}
