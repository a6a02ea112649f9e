/*
 * Receives the bid token that AdSdk.getBidToken passes to its callback.
 */
package app.ads;

public interface TokenCallback {
    void onToken(String token);
}
