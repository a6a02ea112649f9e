/*
 * Carries the text of an ad load failure to an ad listener.
 */
package app.ads;

/** Why an ad could not be loaded. */
public class AdError {

    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
