/*
 * Wraps a myTarget InterstitialAd as an interstitial provider for the mediation layer. setUp binds
 * the shared MyTargetMediation manager and reads the slot id. load builds a new ad for the given
 * activity and attaches a listener, and show plays the ad only while isLoaded holds. The listener
 * turns SDK callbacks into sendAdEvent names and keeps the loaded flag in step with them. setUp
 * has to run before load, because load builds the ad from slot_id.
 */
package com.garmedex.mediationlayer.providers.mytarget;

import android.app.Activity;

import com.garmedex.mediationlayer.mediationadapters.base.MediationEventsHandler;
import com.garmedex.mediationlayer.mediationadapters.interfaces.GeneralInterface;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.providers.InterstitialProvider;
import com.my.target.ads.InterstitialAd;

public class MyTargetInterstitialMediation extends InterstitialProvider implements GeneralInterface {
    private boolean loaded;
    private InterstitialAd interAd;

    private int slot_id;

    @Override
    public void setUp(Config config, boolean userConsent, MediationEventsHandler mediationEventsHandler) {
        providerManager = MyTargetMediation.getInstance();
        // The config value is turned into text and then parsed, so both 1234 and "1234" give 1234.
        // A value that is not a decimal integer makes Integer.valueOf throw NumberFormatException
        // out of setUp.
        slot_id = Integer.valueOf(String.valueOf(config.get(MyTargetMediation.SLOT_ID)));
        super.setUp(config, userConsent, mediationEventsHandler);
    }

    @Override
    public boolean isLoaded() {
        // onDismiss clears both fields, so a dismissed ad stops counting as loaded.
        return interAd != null && loaded;
    }

    @Override
    public boolean hasDependencies() {
        return MyTargetMediation.getInstance().hasDependencies();
    }

    @Override
    public void load(Activity activity) {
        super.load(activity);
        // Each load creates a new ad object and replaces any earlier one held in interAd, and the
        // listener below is attached to this new object.
        interAd = new InterstitialAd(slot_id, activity);
        loadTargetInterstitialAd();
    }

    private void loadTargetInterstitialAd() {
        interAd.load();
        interAd.setListener(new InterstitialAd.InterstitialAdListener() {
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
                // Dropping the ad makes isLoaded false after a view, so the next show needs a
                // fresh load.
                loaded = false;
                interAd = null;
                sendAdEvent("closed");
            }

            // Completion is ignored here; only the rewarded adapter uses it.
            @Override
            public void onVideoCompleted(InterstitialAd interstitialAd) {

            }
        });
    }

    @Override
    public void show(Activity activity, String location) {
        setAdLocation(location);

        // When nothing is loaded, the call does nothing and sends no event.
        if (isLoaded()) {
            interAd.show();
        }
    }

    @Override
    public int getName() {
        return 1024;
    }
}
