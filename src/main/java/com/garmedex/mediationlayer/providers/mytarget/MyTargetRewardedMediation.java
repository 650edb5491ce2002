/*
 * Runs a rewarded flow on a myTarget InterstitialAd. setUp reads the slot id and binds the shared
 * MyTargetMediation manager, load builds a new ad and attaches a listener, and show plays the ad
 * while isLoaded holds. The inherited userRewarded flag is cleared on each load, set when the
 * video completes, and read on dismiss to choose between a "Reward" and a "closed" event. setUp
 * must run before load, because load needs slot_id.
 */
package com.garmedex.mediationlayer.providers.mytarget;

import android.app.Activity;

import com.garmedex.mediationlayer.mediationadapters.base.MediationEventsHandler;
import com.garmedex.mediationlayer.mediationadapters.interfaces.GeneralInterface;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.providers.RewardedProvider;
import com.my.target.ads.InterstitialAd;

public class MyTargetRewardedMediation extends RewardedProvider implements GeneralInterface {
    private boolean loaded;
    private InterstitialAd rewardedAd;

    private int slot_id;

    @Override
    public void setUp(Config config, boolean userConsent, MediationEventsHandler mediationEventsHandler) {
        providerManager = MyTargetMediation.getInstance();
        // The text is parsed as a decimal integer; a non-numeric value throws
        // NumberFormatException from setUp.
        slot_id = Integer.valueOf(String.valueOf(config.get(MyTargetMediation.SLOT_ID)));
        super.setUp(config, userConsent, mediationEventsHandler);
    }

    @Override
    public boolean isLoaded() {
        return rewardedAd != null && loaded;
    }

    @Override
    public boolean hasDependencies() {
        return MyTargetMediation.getInstance().hasDependencies();
    }

    @Override
    public void load(Activity activity) {
        super.load(activity);
        rewardedAd = new InterstitialAd(slot_id, activity);
        loadTargetRewardedAd();
    }

    private void loadTargetRewardedAd() {
        // Cleared before the request so that a completion from an earlier ad cannot produce a
        // reward for this one.
        userRewarded = false;
        rewardedAd.load();
        rewardedAd.setListener(new InterstitialAd.InterstitialAdListener() {
            @Override
            public void onLoad(InterstitialAd interstitialAd) {
                loaded = true;
                sendAdEvent("Loaded");
            }

            @Override
            public void onNoAd(String reason, InterstitialAd interstitialAd) {
                loaded = false;
                sendAdEvent("Error", reason);
            }

            @Override
            public void onClick(InterstitialAd interstitialAd) {
                sendAdEvent("Clicked");
            }

            @Override
            public void onDisplay(InterstitialAd interstitialAd) {
                sendAdEvent("Presented");
            }

            @Override
            public void onDismiss(InterstitialAd interstitialAd) {
                loaded = false;
                rewardedAd = null;

                // Each dismiss sends exactly one of the two events: a video watched to the end
                // sends "Reward" and no "closed".
                if (userRewarded) {
                    sendAdEvent("Reward");
                }
                else {
                    sendAdEvent("closed");
                }
            }

            @Override
            public void onVideoCompleted(InterstitialAd interstitialAd) {
                // Only this callback sets the flag, so a dismissal before completion ends as
                // "closed".
                userRewarded = true;
            }
        });
    }

    @Override
    public void show(Activity activity, String location) {
        setAdLocation(location);

        if (isLoaded()) {
            rewardedAd.show();
        }
    }

    @Override
    public int getName() {
        return 1024;
    }
}
