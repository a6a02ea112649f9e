/*
 * Callbacks a shown banner fires for impressions, clicks and changes to its size.
 */
package app.ads;

public interface BannerListener {
    void onImpression();
    void onClick();
    void onResize(int w, int h);
}
