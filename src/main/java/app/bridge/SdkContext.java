/*
 * Process-wide singleton state for the bridge, holding an init flag and the current activity,
 * which GameActivity sets on create.
 */
package app.bridge;

import android.app.Activity;

/** What the game's bridge knows of the app: whether the game said init, and its activity. */
public class SdkContext {
    private static final SdkContext INSTANCE = new SdkContext();

    public boolean initialized;
    public Activity activity;

    public static SdkContext getContext() {
        return INSTANCE;
    }
}
