/*
 * Mutable bean; id is null and expireTime is 0 until set.
 */
package com.appsflyer;

/** An active item and when it expires (ms), as the bridge hands it to the game. */
public class ActiveItem {
    public String id;
    public long expireTime;
}
