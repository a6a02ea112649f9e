/*
 * Enumerates the error kinds a fullscreen ad can report, each carrying a readable message.
 */
package app.ads;

public enum AdErrorType{

    GENERIC_SHOW_ERROR("Generic Error"),
    EXPIRED_AD_ERROR("Expired Ad Error");

    public final String message;

    AdErrorType(String msg){
        this.message = msg;
    }

    public String getMessage(){
        return message;
    }
}
