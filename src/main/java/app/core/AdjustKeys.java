/*
 * Holds two constant key strings that StringDecoder produces when the class loads.
 */
package app.core;

import util.StringDecoder;

public class AdjustKeys {

    public final static String noOrganicNetworkKey =
            StringDecoder.decode(new byte[]{}, "");
    public final static String networkKey =
            StringDecoder.decode(new byte[]{}, "");
}
