/*
 * Fixes the type of every interstitial provider to INTERSTITIAL. The random flag is read from
 * Analytics on each call, so a later change to interRnd applies at once.
 */
package com.garmedex.mediationlayer.providers;

import com.garmedex.mediationlayer.MediationType;
import com.garmedex.mediationlayer.analytics.Analytics;
import com.garmedex.mediationlayer.providers.base.Provider;

/**
 * Superclass of the interstitial and video providers.
 */
public abstract class InterstitialProvider extends Provider {

    @Override
    public MediationType getType() {
        return MediationType.INTERSTITIAL;
    }

    @Override
    public boolean isRandom() {
        return Analytics.INSTANCE.interRnd;
    }
}
