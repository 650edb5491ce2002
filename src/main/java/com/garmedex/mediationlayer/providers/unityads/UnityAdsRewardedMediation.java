/*
 * Unity Ads rewarded adapter. setUp reads the ids from the config and joins the manager's
 * placement routing. load starts the SDK through the manager, registers with addProvider and asks
 * the SDK to load this placement. Readiness is asked of UnityAds.isReady each time rather than
 * stored. The manager delivers events through the NotifyingInterface methods, and a completed view
 * closes as "Reward" instead of "closed".
 */
package com.garmedex.mediationlayer.providers.unityads;

import android.app.Activity;

import com.garmedex.mediationlayer.mediationadapters.base.MediationEventsHandler;
import com.garmedex.mediationlayer.mediationadapters.interfaces.GeneralInterface;
import com.garmedex.mediationlayer.mediationadapters.interfaces.NotifyingInterface;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.providers.RewardedProvider;
import com.garmedex.mediationlayer.utils.PreConditions;
import com.unity3d.ads.UnityAds;

public final class UnityAdsRewardedMediation extends RewardedProvider implements GeneralInterface, NotifyingInterface {

    private String key_appId, key_placement_id;

    public String getKey_placement_id() {
        return key_placement_id;
    }

    private boolean consent;

    @Override
    public void setUp(Config config, boolean consent, MediationEventsHandler mediationEventsHandler) {
        key_appId = String.valueOf(config.get("id"));
        // String.valueOf turns a missing value into the string "null".
        key_placement_id = String.valueOf(config.get("placement_id"));
        this.consent = consent;
        providerManager = UnityAdsMediation.getInstance();
        // Joins the manager's routing list during setup, so callbacks for this placement reach
        // this adapter; each call appends another entry.
        UnityAdsMediation.getInstance().setup(this);
        super.setUp(config, consent, mediationEventsHandler);
    }

    @Override
    public boolean hasDependencies() {
        return UnityAdsMediation.getInstance().hasDependencies();
    }

    @Override
    public boolean isLoaded() {
        // Asks the SDK directly each time, so a placement that has been shown stops counting as
        // loaded without any local flag.
        return (!PreConditions.isEmptyOrNull(key_placement_id) && UnityAds.isReady(key_placement_id));
    }

    @Override
    public void load(Activity context) {
        super.load(context);
        addProviderToMediation();

        // Starts the SDK only on the first call across all Unity Ads adapters; later calls do
        // nothing.
        UnityAdsMediation.getInstance().init(context);

        // The outcome comes back through the manager's state change callback as providerLoaded.
        UnityAds.load(key_placement_id);
    }

    @Override
    public void show(Activity context, String location) {
        setAdLocation(location);
        // When the placement is not ready, show does nothing and sends no event.
        if (isLoaded())
            UnityAds.show(context, key_placement_id);
    }

    @Override
    public int getName() {
        return 1004;
    }

    @Override
    public void providerLoaded(boolean loaded, String reason) {
        if (loaded) {
            sendAdEvent("Loaded");
        } else
            sendAdEvent("Error", reason);
    }

    @Override
    public void providerShowed(String appStoreId) {
        // Unlike the video adapter, the store id is not forwarded with the event.
        sendAdEvent("Presented");
    }

    @Override
    public void providerClicked() {
        sendAdEvent("Clicked");
    }

    @Override
    public void providerClosed(boolean reward) {
        // reward is true only when the SDK finished with COMPLETED.
        if (reward)
            sendAdEvent("Reward");
        else
            sendAdEvent("closed");
    }

    @Override
    public void addProviderToMediation() {
        // Called from load, so the manager's provider list gets this adapter on every load.
        providerManager.addProvider(this);
    }
}
