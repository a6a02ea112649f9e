package com.adjust.sdk;

import android.util.Log;
import java.util.UUID;

/** Stand-in for Adjust: with no Adjust server here, the adid is a random id made once per run. */
public class Adjust {
    private static final String adid = UUID.randomUUID().toString().replace("-", "");

    /**
     * Never null here, unlike Adjust before its adid exists.
     */
    public static String getAdid() {
        Log.d("Adjust", "adid " + adid);
        return adid;
    }
}
