package com.garmedex.mediationlayer;

/**
 * Ad types. The ordinals cross to Unity, so the order must stay as it is.
 */
public enum MediationType {
    BANNER,
    INTERSTITIAL,
    VIDEO,
    REWARDED_VIDEO
}
