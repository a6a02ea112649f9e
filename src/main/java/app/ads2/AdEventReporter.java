/*
 * Reports mediated ad events to analytics and attribution services. reportAdEvent takes a MaxAd
 * and maps its network name through normalizeNetwork. It then sends a detailed event with the ad
 * unit, revenue and creative to AnalyticsFacade, and hands off to dispatchEvent. dispatchEvent
 * builds a combined event name, logs it to AttributionTracker, and then calls a static method
 * found by reflection with the app context, that name and the network. The attribution call and
 * the reflective call each have their own try/catch, so a failure in one is printed and does not
 * stop the method.
 */
package app.ads2;

import android.content.Context;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.appsflyer.AttributionTracker;

import app.analytics.AnalyticsFacade;
import app.core.AppContext;

import util.StringDecoder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AdEventReporter {
    /**
     * Log tag for the unmatched-network error in normalizeNetwork, decoded once when the class
     * loads.
     */
    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    private static void recordEvent(String adType, String eventName) {
    }

    /**
     * Maps a network name to a canonical label. It compares the name against decoded names in
     * sequence and returns the decoded label paired with the first match. The comparison uses
     * equals, so it is exact and case-sensitive, and a null adNetwork throws NullPointerException
     * at the first check.
     */
    public static String normalizeNetwork(String adNetwork) {
        // Checks run top to bottom and the first equal name wins, so if two checks decoded to the
        // same name, only the earlier one could match.
        if (adNetwork.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (adNetwork.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (adNetwork.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (adNetwork.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (adNetwork.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (adNetwork.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (adNetwork.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (adNetwork.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (adNetwork.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (adNetwork.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (adNetwork.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (adNetwork.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (adNetwork.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (adNetwork.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (adNetwork.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (adNetwork.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (adNetwork.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (adNetwork.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (adNetwork.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (adNetwork.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (adNetwork.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (adNetwork.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (adNetwork.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (adNetwork.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }

        // Reached only when no check matched; the raw name is appended to the decoded message so
        // the unknown network shows in the log.
        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + adNetwork);

        // Unknown networks pass through unchanged rather than being dropped, so the events below
        // still carry some network value.
        return adNetwork;
    }

    /**
     * Entry point used by the rewarded ad callbacks. ad must be non-null, since its network name
     * is read right away. The analytics event is sent before dispatchEvent on the calling thread,
     * and an exception from AnalyticsFacade would skip the dispatch.
     */
    public static void reportAdEvent(String adType, String eventName, MaxAd ad) {
        String network = normalizeNetwork(ad.getNetworkName());

        // The ad unit id is passed in two different argument positions, alongside decoded constant
        // fields, the ad type, revenue, the normalized network and the creative id.
        AnalyticsFacade.logDetailedEvent(StringDecoder.decode(new byte[]{}, ""), eventName, ad.getAdUnitId(), StringDecoder.decode(new byte[]{}, ""), adType, ad.getRevenue(), StringDecoder.decode(new byte[]{}, ""), ad.getAdUnitId(), network, ad.getCreativeId());
        dispatchEvent(eventName, adType, network);
    }

    private static void dispatchEvent(String eventName, String adType, String network) {
        recordEvent(adType, eventName);

        // The name is eventName, then a decoded middle string, then adType; for example "click"
        // and "rewarded" give "click" + middle + "rewarded".
        String fullEventName = eventName + StringDecoder.decode(new byte[]{}, "") + adType;
        try {
            // A failure here is printed and swallowed so the reflective call below still runs.
            AttributionTracker.logEvent(fullEventName);
        }catch (Exception e) {
            e.printStackTrace();
        }

        // Forward the event to an optional tracker looked up by reflection
        try {
            // The class and method names come from decoded strings; if the class is absent at
            // runtime, ClassNotFoundException is printed and nothing else happens.
            Class<?> clazz = Class.forName(StringDecoder.decode(new byte[]{}, ""));
            // The target must be a public static method taking (Context, String, String); invoke
            // passes null as the receiver, so an instance method would throw NullPointerException,
            // caught by the final catch.
            Method method = clazz.getMethod(StringDecoder.decode(new byte[]{}, ""), Context.class, String.class, String.class);
            method.invoke(null, AppContext.getContext(), fullEventName, network);
        }catch (ClassNotFoundException e) {
            e.printStackTrace();
        }catch (NoSuchMethodException e) {
            e.printStackTrace();
        }catch (IllegalAccessException e) {
            e.printStackTrace();
        }catch (InvocationTargetException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
