/*
 * Estimates server time by storing the difference between a server timestamp and the device clock,
 * then adding that difference on every read.
 */
package app.purchase;

/** The game server's time: the device clock plus the offset its replies tell. */
public class ServerClock {

    private static final ServerClock INSTANCE = new ServerClock();

    /**
     * Zero until the first update, so server time equals device time until then; a server 1000 ms
     * ahead gives 1000.
     */
    private volatile long offsetMillis;

    public static ServerClock getInstance() {
        return INSTANCE;
    }

    /** Takes the server's time from a reply (its HTTP Date, in ms). */
    public void update(long serverMillis) {
        offsetMillis = serverMillis - System.currentTimeMillis();
    }

    public long getServerTime() {
        return System.currentTimeMillis() + offsetMillis;
    }
}
