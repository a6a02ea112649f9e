/*
 * Keeps a single MaxBannerAd for the current activity: it loads the banner, attaches it at the
 * bottom of the screen and replaces it on request. init records the activity and container and
 * calls destroyBanner. That call discards any existing banner and, once an activity is known,
 * starts a fresh load. showBannerAd then attaches the loaded view and starts auto-refresh. A
 * failed load sets loadFailed, and the next showBannerAd turns that flag into another
 * destroy-and-reload instead of a show. setAdUnitId must run before init, because loading is
 * skipped while the unit id is empty.
 */
package ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

import app.ads2.MaxBannerAd;
import util.StringDecoder;

public class BannerManager {
    private static final BannerManager INSTANCE = new BannerManager();
    private static String TAG = "";

    private Activity activity = null;
    private ViewGroup container = null;
    /**
     * Static, so the one banner outlives a change of activity until destroyBanner recycles it; a
     * null value tells loadAd that a new banner must be built.
     */
    private static MaxBannerAd bannerAd;
    private int width;
    private int height;

    /**
     * Receives every banner event, always with an empty placement; when it is null, events are
     * dropped.
     */
    private AdCallback listener = null;
    private String adUnitId = "";

    static {
        TAG = StringDecoder.decode(new byte[]{}, "");
    }

    private BannerManager() {
    }

    public static BannerManager getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
        // A banner left from an earlier activity goes; a new one loads for this one.
        destroyBanner();
        // Measured after destroyBanner, because loading doesn't need the size and only
        // showBannerAd uses it. For example, 1080 px wide gives 1080 / 6.4 = 168.75, which is
        // truncated to 168 px high.
        width = activity.getResources().getDisplayMetrics().widthPixels;
        // Banner keeps a 6.4:1 aspect ratio across the full screen width.
        height = (int) (width / 6.4f);
    }

    /**
     * Set by the load-failure callback and cleared when a load starts; showBannerAd reads it to
     * choose between showing and reloading.
     */
    private boolean loadFailed = false;

    private void loadAd() {
        if (TextUtils.isEmpty(adUnitId)) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        // A unit id equal to the value decoded on this line is also refused, and no load is
        // attempted.
        if (TextUtils.equals(adUnitId, StringDecoder.decode(new byte[]{}, ""))) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        // Cleared before the existing-banner check, so even a call that keeps the current banner
        // drops an earlier failure flag.
        loadFailed = false;
        if (bannerAd != null) {
            return;
        }
        bannerAd = new MaxBannerAd(adUnitId, activity);

        // Every forwarded event carries an empty placement; expand, collapse and display-failure
        // events are not forwarded.
        bannerAd.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {
                if (listener != null) {
                    listener.onAdLoaded("");
                }
            }

            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {
                // Only flags the failure; no retry is scheduled here, and the reload waits for the
                // next showBannerAd.
                loadFailed = true;
                Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + maxError.getAdLoadFailureInfo());
                if (listener != null) {
                    listener.onAdLoadFailed("");
                }
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                if (listener != null) {
                    listener.onAdDisplayed("");
                }
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                if (listener != null) {
                    listener.onAdHidden("");
                }
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                if (listener != null) {
                    listener.onAdClicked("");
                }
            }

            @Override
            public void onAdExpanded(MaxAd maxAd) {

            }

            @Override
            public void onAdCollapsed(MaxAd maxAd) {

            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {

            }
        });

        bannerAd.loadAd();
    }

    /**
     * True once init has stored an activity; the activity's lifecycle state is not checked.
     */
    private boolean isAvailable() {
        if (activity == null) return false;
        return true;
    }

    public void showBannerAd(int position) {
        if (loadFailed) {
            destroyBanner();
            return;
        }

        if (bannerAd != null && isAvailable()) {
            // A view that is already attached is left alone, because Android throws when adding a
            // view that already has a parent.
            if (bannerAd.getView().getParent() != null) {
                return;
            }

            // Placement depends on the container. A FrameLayout gets bottom gravity and a
            // RelativeLayout aligns the view to the parent's bottom. Any other container, or no
            // container at all, falls back to adding the view to the activity's content,
            // bottom-centered.
            if (container != null) {
                if (container instanceof FrameLayout) {
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height, Gravity.BOTTOM);
                    container.addView(bannerAd.getView(), layoutParams);
                } else if (container instanceof RelativeLayout) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    container.addView(bannerAd.getView(), layoutParams);
                }  else {
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
                    layoutParams.bottomMargin = 0;
                    layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    activity.addContentView(bannerAd.getView(), layoutParams);
                }
            } else {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
                layoutParams.bottomMargin = 0;
                layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                activity.addContentView(bannerAd.getView(), layoutParams);
            }
            // Auto-refresh starts only after the view has been attached.
            bannerAd.startAutoRefresh();
        }
    }

    /**
     * Despite its name, this also reloads: after recycling and clearing the banner, it starts a
     * new load whenever an activity is set.
     */
    public void destroyBanner() {
        if (bannerAd != null) {
            bannerAd.recycle();
            bannerAd.clean();
            bannerAd = null;
        }
        if (isAvailable()) {
            loadAd();
        }
    }

    public BannerManager setListener(AdCallback listener) {
        this.listener = listener;

        return this;
    }

    public BannerManager setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        return this;
    }
}
