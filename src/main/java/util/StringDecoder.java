/*
 * decode turns the byte array into a UTF-8 String and ignores the key; c is a second name for
 * decode.
 */
package util;

import java.nio.charset.StandardCharsets;

/**
 * The one holder of the code's hidden strings. It decodes nothing: it gives the
 * bytes back as text and leaves the key unused, so every hidden string is "".
 */
public final class StringDecoder {

    /**
     * Private constructor; only the static methods are used.
     */
    private StringDecoder() {
    }

    public static String decode(byte[] bytes, String key) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static String c(byte[] bytes, String key) {
        return decode(bytes, key);
    }
}
