/*
 * Interstitial format adapter. It builds its provider list by reflection through the base class
 * and shows under the INTERSTITIAL type, leaving loading, pausing and capping checks to
 * MediationAdapter. GarmeDexMediation also sends VIDEO queries here.
 */
package com.garmedex.mediationlayer.mediationadapters;

import android.app.Activity;

import com.garmedex.mediationlayer.MediationType;
import com.garmedex.mediationlayer.mediationadapters.base.MediationAdapter;
import com.garmedex.mediationlayer.mediationadapters.base.ReflectionMediationAdapter;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.providers.InterstitialProvider;

import java.util.List;

/**
 * Interstitial adapter; its list also holds the video adapters.
 */
public final class InterstitialMediationAdapter extends MediationAdapter<InterstitialProvider> {

    @Override
    public List<InterstitialProvider> internalGetMediation(String[] adapterNames, List<Config> config) {
        // A new ReflectionMediationAdapter, typed to InterstitialProvider, turns the class names
        // and config rows into providers on each call.
        return internalGetMediation(new ReflectionMediationAdapter<InterstitialProvider>(), adapterNames, config);
    }

    @Override
    public void show(Activity activity, String adLocation) {
        // Every provider in this list, video ones included, is shown under the INTERSTITIAL type.
        internalShow(activity, adLocation, MediationType.INTERSTITIAL);
    }
}
