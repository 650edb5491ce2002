package com.garmedex.mediationlayer.mediationadapters.interfaces;

/**
 * What a network manager tells the provider an SDK callback belongs to.
 */
public interface NotifyingInterface {
    void providerLoaded(boolean loaded, String reason);

    void providerShowed(String message);

    void providerClicked();

    void providerClosed(boolean reward);
}
