/*
 * Sends each mediation event to every registered listener, in the order they were added, after
 * logging it. Extra details such as the premium flag, and for loads the provider and placement,
 * reach only the log. A listener added twice is told twice, and an exception thrown by a listener
 * stops the loop for the listeners after it.
 */
package com.garmedex.mediationlayer.delegates.base;

import com.garmedex.mediationlayer.MediationType;
import com.garmedex.mediationlayer.delegates.GarmeDexMediationListener;
import com.garmedex.mediationlayer.mediationadapters.models.Info;
import com.garmedex.mediationlayer.utils.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the app's listeners and tells each of them every event.
 */
public enum DelegateManager {
    INSTANCE;

    /**
     * Copy-on-write, so a listener may add or clear listeners inside a callback. The running loop
     * keeps its snapshot and throws no ConcurrentModificationException, and the change takes
     * effect from the next event.
     */
    private final List<GarmeDexMediationListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(GarmeDexMediationListener listener) {
        listeners.add(listener);
    }

    public void clearListener() {
        listeners.clear();
    }

    public void notifyOnInit(boolean success) {
        Logger.INSTANCE.d("Init:", success);
        for (GarmeDexMediationListener listener : listeners) {
            listener.onInit(success);
        }
    }

    public void notifyOnLoad(MediationType type, String provider, boolean premium, String location) {
        // Listeners learn only the type. The provider, premium flag and placement are logged and
        // then dropped.
        Logger.INSTANCE.d("Loaded:", type, provider, premium ? "premium" : "", location);
        for (GarmeDexMediationListener listener : listeners) {
            listener.onMediationTypeLoad(type);
        }
    }

    /**
     * The provider's failure; it names no placement, since the failed load was for none.
     */
    public void notifyOnError(String provider, String error, MediationType type, String description) {
        Logger.INSTANCE.d("Error:", type, provider, error, description);
        for (GarmeDexMediationListener listener : listeners) {
            // The error code is only logged. Listeners get "provider: description", so provider
            // "P" with description "no fill" gives "P: no fill".
            listener.onError(provider + ": " + description, type, "");
        }
    }

    public void notifyOnShow(MediationType type, String provider, boolean premium, String location) {
        // Each call gets its own empty Info, so listeners cannot share state through it.
        notifyOnShow(type, provider, premium, location, new Info(new HashMap<String, Object>()));
    }

    public void notifyOnShow(MediationType type, String provider, boolean premium, String location, Info info) {
        Logger.INSTANCE.d("Show:", type, provider, premium ? "premium" : "", location);
        for (GarmeDexMediationListener listener : listeners) {
            listener.onShow(type, provider, location, info);
        }
    }

    public void notifyOnClick(MediationType type, String provider, boolean premium, String location) {
        Logger.INSTANCE.d("Click:", type, provider, premium ? "premium" : "", location);
        for (GarmeDexMediationListener listener : listeners) {
            listener.onClick(type, provider, location);
        }
    }

    public void notifyOnClose(MediationType type, String provider, boolean premium, String location) {
        Logger.INSTANCE.d("Close:", type, provider, premium ? "premium" : "", location);
        for (GarmeDexMediationListener listener : listeners) {
            listener.onClose(type, provider, location);
        }
    }

    public void notifyOnReward(MediationType type, String provider, boolean premium, String location) {
        Logger.INSTANCE.d("Reward:", type, provider, premium ? "premium" : "", location);
        for (GarmeDexMediationListener listener : listeners) {
            listener.onReward(type, provider, location);
        }
    }
}
