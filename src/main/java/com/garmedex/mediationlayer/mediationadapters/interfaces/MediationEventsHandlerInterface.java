/*
 * Receives each provider's load, failure, connection failure, show, click, close and reward
 * events; failures carry an error code and a description, and a show carries its impression
 * string.
 */
package com.garmedex.mediationlayer.mediationadapters.interfaces;

import com.garmedex.mediationlayer.providers.base.Provider;

public interface MediationEventsHandlerInterface {
    void providerLoaded(Provider provider);

    void providerFail(Provider provider, String error, String description);

    void connectionFail(Provider provider, String error, String description);

    void providerPresented(Provider provider, String impression);

    void providerClicked(Provider provider);

    void providerClosed(Provider provider);

    void providerReward(Provider provider);
}
