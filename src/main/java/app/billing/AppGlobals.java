/*
 * Static holder that Tracker.setUserId writes and any code may read.
 */
package app.billing;

/** The signed-in user, as billing reports it. */
public class AppGlobals {
    public static String userId;
}
