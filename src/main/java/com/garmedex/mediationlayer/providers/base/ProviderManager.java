package com.garmedex.mediationlayer.providers.base;

import com.garmedex.mediationlayer.mediationadapters.interfaces.DependencyInterface;
import com.garmedex.mediationlayer.mediationadapters.interfaces.VersionInterface;
import com.garmedex.mediationlayer.mediationadapters.models.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shared manager of one ad network: its settings from the backend and the providers loading
 * through it. The list is copied on write, since managers walk it while providers remove
 * themselves.
 */
public abstract class ProviderManager implements DependencyInterface, VersionInterface {
    public String name;
    public Config config = new Config();
    public final List<Provider> providers = new CopyOnWriteArrayList<>();

    public void setConfig(Config config) {
        this.config = config;
    }

    public void addProvider(Provider provider) {
        if (!providers.contains(provider)) {
            providers.add(provider);
        }
    }

    public abstract void setUserConsent(boolean hasConsent);
}
