/*
 * Receives ad lifecycle events, each tagged with the placement string that the reporting manager
 * passes.
 */
package ads;

public interface AdCallback {
    void onAdLoadFailed(String placement);

    void onAdDisplayed(String placement);

    void onAdHidden(String placement);

    void onAdClicked(String placement);

    void onAdLoaded(String placement);

    void onAdRewarded(String placement);
}
