package com.garmedex.mediationlayer.providers.extras;

import android.app.Activity;

import com.garmedex.mediationlayer.mediationadapters.interfaces.NotifyingInterface;
import com.garmedex.mediationlayer.providers.InterstitialProvider;

/**
 * A provider that stands for no network: events for it are dropped and it never loads. It
 * receives SDK callbacks that match no provider, and names video failures in analytics.
 */
public final class InterstitialProviderNoOp extends InterstitialProvider implements NotifyingInterface {

    @Override
    public void show(Activity a, String place) {
    }

    @Override
    public boolean isLoaded() {
        return false;
    }

    @Override
    public int getName() {
        return 0;
    }

    @Override
    public boolean hasDependencies() {
        return false;
    }

    @Override
    public void providerLoaded(boolean loaded, String reason) {
    }

    @Override
    public void providerShowed(String message) {
    }

    @Override
    public void providerClicked() {
    }

    @Override
    public void providerClosed(boolean reward) {
    }
}
