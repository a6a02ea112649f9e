/*
 * Starts the app. On create it sets up analytics, builds an empty root layout with the launch mask
 * over it, and hands the activity to the bridge context. It then reads the ad unit ids from the
 * manifest meta-data into the three ad managers before AdFacade.init gets the root, and registers
 * the activity for purchases. The purchase manager also follows the activity's resume and pause.
 */
package app;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.FrameLayout;

import ads.AdConfig;
import ads.AdFacade;
import ads.BannerManager;
import ads.InterstitialManager;
import ads.RewardedManager;
import app.analytics.AnalyticsFacade;
import app.bridge.SdkContext;
import app.device.LaunchMaskOverlay;
import app.purchase.PurchaseManager;

/** The app's start: the game's host view with the SDK layer started around it. */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsFacade.init(getApplication());
        FrameLayout root = new FrameLayout(this);
        setContentView(root);
        LaunchMaskOverlay.getInstance().show(this);
        SdkContext.getContext().activity = this;
        Bundle meta = metaData();
        // metaData() never returns null, but getString gives null for an absent key, so a missing
        // entry reaches the manager as a null id.
        RewardedManager.getInstance().setAdUnitId(meta.getString(AdConfig.maxRewardUnitIdKey));
        InterstitialManager.getInstance().setAdUnitId(meta.getString(AdConfig.maxInterstitialUnitIdKey));
        BannerManager.getInstance().setAdUnitId(meta.getString(AdConfig.maxBannerUnitIdKey));
        AdFacade.getInstance().init(this, root);
        PurchaseManager.getInstance().register(this);
    }

    /**
     * The application's manifest meta-data, or an empty Bundle when the package has none or can't
     * be found, so callers need no null check.
     */
    private Bundle metaData() {
        try {
            Bundle meta = getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            return meta != null ? meta : new Bundle();
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        PurchaseManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        // Purchases pause before the superclass call, the reverse of the order in onResume.
        PurchaseManager.getInstance().onPause(this);
        super.onPause();
    }
}
