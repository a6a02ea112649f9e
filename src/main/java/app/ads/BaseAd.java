/*
 * Lifecycle shared by banner and fullscreen ads: load the ad, then destroy it when done.
 */
package app.ads;

public interface BaseAd {
    void destroy();
    void load();
}
