/*
 * Callbacks through which a session tracker reports session begin and end, activity pause and
 * resume, periodic pings, and time spent in each activity.
 */
package session;

import android.app.Activity;

public interface SessionListener {

	void onSessionBegin();

	void onActivityPaused(Activity activity);

	void onActivityResumed(Activity activity);

	void onPauseCompleted();

	void onSessionEnd(String sessionId, long beginTime, long timeSpent);

	void onPing(String sessionId, long beginTime, long timeSpent, long duration);

	void onActivityTracked(String sessionId, long sessionBeginTime, String activityName, long beginTime,
			long timeSpent);

}
