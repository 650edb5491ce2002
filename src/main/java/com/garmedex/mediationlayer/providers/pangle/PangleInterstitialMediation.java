/*
 * Adapts a Pangle full-screen video ad to the mediation layer's interstitial provider. load
 * registers with the shared PangleMediation manager and starts the SDK once through it. It then
 * picks an orientation and builds an AdSlot sized to the mediation activity's display before
 * requesting the ad. The load listener either maps error codes to event names or stores the ad and
 * attaches an interaction listener, whose close clears the slot. Through NotifyingInterface, the
 * manager can report an SDK start failure back via providerLoaded.
 */
package com.garmedex.mediationlayer.providers.pangle;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.garmedex.mediationlayer.mediationadapters.base.MediationEventsHandler;
import com.garmedex.mediationlayer.mediationadapters.interfaces.GeneralInterface;
import com.garmedex.mediationlayer.mediationadapters.interfaces.NotifyingInterface;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.providers.InterstitialProvider;
import com.garmedex.mediationlayer.utils.DeviceInfo;

public class PangleInterstitialMediation extends InterstitialProvider implements GeneralInterface, NotifyingInterface {
    private String placement_id;
    private TTAdNative mTTAdNative;
    /**
     * Boxed, but it starts at false and is only ever assigned true or false, so the unboxing in
     * isLoaded never meets null.
     */
    private Boolean loaded = false;
    private AdSlot adSlot;
    private TTFullScreenVideoAd mttFullVideoAd;

    private int orientation;

    public void setUp(Config config, boolean userConsent, MediationEventsHandler mediationEventsHandler) {
        providerManager = PangleMediation.getInstance();
        placement_id = String.valueOf(config.get(PangleMediation.PLACEMENT_ID));
        super.setUp(config, userConsent, mediationEventsHandler);
    }

    public PangleInterstitialMediation() {

    }

    @Override
    public boolean hasDependencies() {
        return PangleMediation.getInstance().hasDependencies();
    }

    @Override
    public boolean isLoaded() {
        // onAdClose clears both fields, so a closed ad no longer counts as loaded.
        return adSlot != null && loaded;
    }

    @Override
    public void load(Activity activity) {
        super.load(activity);
        // Registering on each load lets PangleMediation.init reach this adapter through
        // providerLoaded if building the SDK config fails.
        providerManager.addProvider(this);

        try {
            // After the first call, init does nothing, so later loads reuse whatever SDK start the
            // first call made.
            PangleMediation.getInstance().init(activity);
            // 1 = vertical, 2 = horizontal
            if (DeviceInfo.screenIsPortrait()) {
                orientation = 1;
            } else {
                orientation = 2;
            }
            setInterstitialAd(activity);
        } catch (Exception e) {
            sendAdEvent("Error", e.getLocalizedMessage());
        }

    }

    private void setInterstitialAd(Activity activity) {
        TTAdManager ttAdManager = TTAdSdk.getAdManager();

        try {
            // The accepted image size is the mediation activity's current display size in pixels,
            // taken from PangleMediation.
            adSlot = new AdSlot.Builder()
                    .setCodeId(placement_id)
                    .setImageAcceptedSize(PangleMediation.getInstance().getWidth(), PangleMediation.getInstance().getHeight())
                    .setOrientation(orientation)
                    .build();
            mTTAdNative = ttAdManager.createAdNative(activity);
            loadInterstitialPangleAd();
        } catch (Exception e) {
            sendAdEvent("Error", e.getLocalizedMessage());
        }
    }

    private void loadInterstitialPangleAd() {
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // The listed codes collapse into three event names. For example, 40004 gives
                // "Invalid Request", 20001 gives "NoAd", and any unlisted code gives "Error" with
                // the SDK message.
                switch (code) {
                    case -2:
                    case 40000:
                    case 40001:
                    case 50001:
                        sendAdEvent("Connection Error", message);
                        break;
                    case 40002:
                    case 40003:
                    case 40004:
                    case 40005:
                    case 40015:
                        sendAdEvent("Invalid Request", message);
                        break;
                    case 20001:
                        sendAdEvent("NoAd", message);
                        break;
                    default:
                        sendAdEvent("Error", message);
                }
                loaded = false;
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // The ad and the flag are set before "Loaded" goes out, so a handler that calls
                // show at once finds isLoaded true.
                mttFullVideoAd = ad;
                loaded = true;
                sendAdEvent("Loaded");

                mttFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        sendAdEvent("Presented");
                    }

                    // Clicks, completion, skips and caching send no events from this adapter.
                    @Override
                    public void onAdVideoBarClick() {

                    }

                    @Override
                    public void onAdClose() {
                        // Clearing these makes isLoaded false; a new load is needed before the
                        // next show.
                        loaded = false;
                        adSlot = null;
                        sendAdEvent("closed");
                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });
            }

            @Override
            public void onFullScreenVideoCached() {

            }
        });
    }

    @Override
    public void show(Activity activity, String location) {
        setAdLocation(location);

        if (isLoaded()) {
            // isLoaded checks adSlot rather than mttFullVideoAd, but loaded only becomes true in
            // the callback that assigns mttFullVideoAd.
            mttFullVideoAd.showFullScreenVideoAd(activity);
        }
    }

    /**
     * Only failures are forwarded. PangleMediation.init calls this with false when building the
     * SDK config throws NullPointerException.
     */
    public void providerLoaded(boolean success, String reason) {
        if (!success) {
            sendAdEvent("Error", reason);
        }
    }

    public void providerShowed(String location) {

    }

    public void providerClicked() {

    }

    public void providerClosed(boolean successful) {

    }

    @Override
    public int getName() {
        return 1023;
    }
}
