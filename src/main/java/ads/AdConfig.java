/*
 * Holds eight string constants, named for banner, interstitial and reward unit ids and for app
 * settings, each one produced by StringDecoder.decode while the class initializes.
 */
package ads;

import util.StringDecoder;

public class AdConfig {
    /**
     * As static finals, each value is decoded once per class load, and every later read returns
     * the stored string.
     */
    public static final String maxBannerUnitIdKey = StringDecoder.decode(new byte[]{}, "");
    public static final String maxInterstitialUnitIdKey = StringDecoder.decode(new byte[]{}, "");
    public static final String maxRewardUnitIdKey = StringDecoder.decode(new byte[]{}, "");
    public static final String toponAppIdKey = StringDecoder.decode(new byte[]{}, "");
    public static final String toponAppKeyKey = StringDecoder.decode(new byte[]{}, "");
    public static final String toponBannerUnitIdKey = StringDecoder.decode(new byte[]{}, "");
    public static final String toponInterstitialUnitIdKey = StringDecoder.decode(new byte[]{}, "");
    public static final String toponRewardUnitIdKey = StringDecoder.decode(new byte[]{}, "");
}
