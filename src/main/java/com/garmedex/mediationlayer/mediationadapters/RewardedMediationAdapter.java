/*
 * Rewarded format adapter, built the same way as the interstitial one: reflection fills its
 * provider list, show passes the REWARDED_VIDEO type, and the rest comes from MediationAdapter.
 */
package com.garmedex.mediationlayer.mediationadapters;

import android.app.Activity;

import com.garmedex.mediationlayer.MediationType;
import com.garmedex.mediationlayer.mediationadapters.base.MediationAdapter;
import com.garmedex.mediationlayer.mediationadapters.base.ReflectionMediationAdapter;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.providers.RewardedProvider;

import java.util.List;

public final class RewardedMediationAdapter extends MediationAdapter<RewardedProvider> {

    @Override
    public List<RewardedProvider> internalGetMediation(String[] adapterNames, List<Config> config) {
        // A fresh ReflectionMediationAdapter, typed to RewardedProvider, builds the providers from
        // the class names and config rows.
        return internalGetMediation(new ReflectionMediationAdapter<RewardedProvider>(), adapterNames, config);
    }

    @Override
    public void show(Activity activity, String adLocation) {
        // REWARDED_VIDEO is also the type that GarmeDexMediation maps to this adapter for its load
        // and capping queries.
        internalShow(activity, adLocation, MediationType.REWARDED_VIDEO);
    }
}
