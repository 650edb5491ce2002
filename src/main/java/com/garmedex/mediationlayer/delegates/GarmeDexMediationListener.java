/*
 * Callbacks that DelegateManager makes on every registered listener. Show, click, close and reward
 * carry the type, network name and placement. onMediationTypeLoad gets only the type, and onError
 * always gets an empty placement.
 */
package com.garmedex.mediationlayer.delegates;

import com.garmedex.mediationlayer.MediationType;
import com.garmedex.mediationlayer.mediationadapters.models.Info;

/**
 * What the app is told of the mediation.
 */
public interface GarmeDexMediationListener {
    void onInit(boolean state);

    void onMediationTypeLoad(MediationType type);

    void onError(String description, MediationType type, String location);

    void onClose(MediationType type, String provider, String location);

    void onClick(MediationType type, String provider, String location);

    void onShow(MediationType type, String provider, String location, Info metaInfo);

    void onReward(MediationType type, String provider, String location);
}
