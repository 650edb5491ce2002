/*
 * Unity Ads interstitial video adapter with the same setup, load and routing flow as the rewarded
 * adapter. Readiness is asked of UnityAds.isReady, and the manager's routed callbacks become
 * mediation events. Two things differ from the rewarded adapter. "Presented" carries the
 * advertised app's store id read by the manager. Closing always reports "closed", whether or not
 * the view completed.
 */
package com.garmedex.mediationlayer.providers.unityads;

import android.app.Activity;

import com.garmedex.mediationlayer.mediationadapters.base.MediationEventsHandler;
import com.garmedex.mediationlayer.mediationadapters.interfaces.GeneralInterface;
import com.garmedex.mediationlayer.mediationadapters.interfaces.NotifyingInterface;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.providers.InterstitialProvider;
import com.garmedex.mediationlayer.utils.PreConditions;
import com.unity3d.ads.UnityAds;

public final class UnityAdsVideoMediation extends InterstitialProvider implements GeneralInterface, NotifyingInterface {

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
        // Joins the manager's routing list so callbacks for this placement find this adapter; each
        // setUp appends another entry.
        UnityAdsMediation.getInstance().setup(this);
        super.setUp(config, consent, mediationEventsHandler);
    }

    @Override
    public boolean hasDependencies() {
        return UnityAdsMediation.getInstance().hasDependencies();
    }

    @Override
    public boolean isLoaded() {
        // Readiness comes from the SDK on each call, not from a flag kept here.
        return (!PreConditions.isEmptyOrNull(key_placement_id) && UnityAds.isReady(key_placement_id));
    }

    @Override
    public void load(Activity context) {
        super.load(context);
        addProviderToMediation();

        // Only the first init call across the Unity Ads adapters starts the SDK.
        UnityAdsMediation.getInstance().init(context);

        // The result arrives later as providerLoaded, through the manager's state change callback.
        UnityAds.load(key_placement_id);
    }

    @Override
    public void show(Activity context, String location) {
        setAdLocation(location);
        // show sends no event when the placement is not ready.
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
        // The store id is the WebView's JSON-encoded script result, passed on unchanged.
        sendAdEvent("Presented", appStoreId);
    }

    @Override
    public void providerClicked() {
        sendAdEvent("Clicked");
    }

    @Override
    public void providerClosed(boolean reward) {
        // The reward flag is ignored; an interstitial close is always reported as "closed".
        sendAdEvent("closed");
    }

    @Override
    public void addProviderToMediation() {
        providerManager.addProvider(this);
    }
}
