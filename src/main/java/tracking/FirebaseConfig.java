/*
 * Callers set and read enabled directly on the one shared instance.
 */
package tracking;

/** Whether the remote tracking switch is on; off until set. */
public class FirebaseConfig {
    private static final FirebaseConfig INSTANCE = new FirebaseConfig();

    public boolean enabled;

    public static FirebaseConfig getInstance() {
        return INSTANCE;
    }
}
