/*
 * Adapts a Pangle reward video ad to the mediation layer's rewarded provider. It follows the same
 * load path as the interstitial adapter: register with PangleMediation, start the SDK once, choose
 * the orientation, build an AdSlot and request the ad. The inherited userRewarded flag is cleared
 * before each request, set from onRewardVerify, and read in onAdClose to send either "Reward" or
 * "closed". The manager can report an SDK start failure back through providerLoaded.
 */
package com.garmedex.mediationlayer.providers.pangle;

import android.app.Activity;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.garmedex.mediationlayer.mediationadapters.base.MediationEventsHandler;
import com.garmedex.mediationlayer.mediationadapters.interfaces.GeneralInterface;
import com.garmedex.mediationlayer.mediationadapters.interfaces.NotifyingInterface;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.providers.RewardedProvider;
import com.garmedex.mediationlayer.utils.DeviceInfo;

final public class PangleRewardedMediation extends RewardedProvider implements GeneralInterface, NotifyingInterface {

    private String placement_id;
    private TTAdNative mTTAdNative;
    /**
     * isLoaded needs both this flag and adSlotRewarded; onAdClose clears both.
     */
    private boolean loaded;
    private AdSlot adSlotRewarded;
    private TTRewardVideoAd mttRewardVideoAd;
    private int orientation;


    public void setUp(Config config, boolean userConsent, MediationEventsHandler mediationEventsHandler) {
        providerManager = PangleMediation.getInstance();
        placement_id = String.valueOf(config.get(PangleMediation.PLACEMENT_ID));
        super.setUp(config, userConsent, mediationEventsHandler);
    }

    public PangleRewardedMediation() {
    }

    @Override
    public boolean isLoaded() {
        return adSlotRewarded != null && loaded;
    }

    public boolean hasDependencies() {
        return PangleMediation.getInstance().hasDependencies();
    }

    public void load(Activity activity) {
        super.load(activity);
        providerManager.addProvider(this);
        // Unlike in the interstitial adapter, init and the orientation lookup are not wrapped
        // here, so an exception they throw leaves load. Only a NullPointerException inside init's
        // try is caught there.
        PangleMediation.getInstance().init(activity);
        // 1 = vertical, 2 = horizontal
        if (DeviceInfo.screenIsPortrait()) {
            orientation = 1;
        } else {
            orientation = 2;
        }
        setRewardedAd(activity);
    }

    private void setRewardedAd(Activity activity) {
        TTAdManager ttAdManager = TTAdSdk.getAdManager();

        try {
            // The slot is sized to the mediation activity's current display in pixels. An
            // exception while building it or the native loader becomes an "Error" event.
            adSlotRewarded = new AdSlot.Builder()
                    .setCodeId(placement_id)
                    .setImageAcceptedSize(PangleMediation.getInstance().getWidth(), PangleMediation.getInstance().getHeight())
                    .setUserID("")
                    .setOrientation(orientation)
                    .build();
            mTTAdNative = ttAdManager.createAdNative(activity);
            loadRewardedPangleAd();
        } catch (Exception e) {
            sendAdEvent("Error", e.getLocalizedMessage());
        }
    }

    private void loadRewardedPangleAd() {

        // Reset before the request so that a verification from an earlier ad cannot count for this
        // one.
        userRewarded = false;

        mTTAdNative.loadRewardVideoAd(adSlotRewarded, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.v("Pangle error: ", message);
                // Uses the same code mapping as the interstitial adapter: 40001 gives "Connection
                // Error", 40015 gives "Invalid Request", 20001 gives "NoAd", and anything else
                // gives "Error".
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
            public void onRewardVideoCached() {
                // Caching is only logged; onRewardVideoAdLoad is what signals readiness.
                Log.v("CACHED", "Pangle reward cached");
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                mttRewardVideoAd = ad;
                // Set before "Loaded" is sent, so a handler that calls show at once finds isLoaded
                // true.
                loaded = true;
                sendAdEvent("Loaded");

                //设置RewardVideoAd的listener
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        sendAdEvent("Presented");
                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    @Override
                    public void onAdClose() {
                        loaded = false;
                        adSlotRewarded = null;
                        // A verified reward sends "Reward" in place of "closed", so each close
                        // yields exactly one of the two.
                        if (userRewarded) {
                            sendAdEvent("Reward");
                        }
                        else {
                            sendAdEvent("closed");
                        }

                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onVideoError() {
                        // Playback errors send "Error" without a reason and leave loaded and
                        // adSlotRewarded as they are, so isLoaded stays true.
                        sendAdEvent("Error");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        // The verify result sets the flag; the amount and name are not inspected.
                        userRewarded = rewardVerify;
                    }
                });


            }
        });

    }

    @Override
    public void show(Activity activity, String location) {
        setAdLocation(location);

        if (isLoaded()) {
            // When nothing is loaded, show does nothing and sends no event.
            mttRewardVideoAd.showRewardVideoAd(activity);
        }
    }

    /**
     * Only failures, which PangleMediation.init reports, become "Error" events.
     */
    @Override
    public void providerLoaded(boolean success, String reason) {
        if (!success) {
            sendAdEvent("Error", reason);
        }
    }

    @Override
    public void providerShowed(String message) {

    }

    @Override
    public void providerClicked() {

    }

    @Override
    public void providerClosed(boolean successful) {

    }

    @Override
    public int getName() {
        // 1023 matches the name "1023" that PangleMediation gives itself.
        return 1023;
    }

}
