package com.garmedex.mediationlayer.providers;

import com.garmedex.mediationlayer.MediationType;
import com.garmedex.mediationlayer.analytics.Analytics;
import com.garmedex.mediationlayer.providers.base.Provider;

/**
 * Superclass of the rewarded providers. userRewarded is set when the user earned the reward of
 * the ad on screen.
 */
public abstract class RewardedProvider extends Provider {
    protected boolean userRewarded = false;

    @Override
    public MediationType getType() {
        return MediationType.REWARDED_VIDEO;
    }

    @Override
    public boolean isRandom() {
        return Analytics.INSTANCE.rewardedRnd;
    }
}
