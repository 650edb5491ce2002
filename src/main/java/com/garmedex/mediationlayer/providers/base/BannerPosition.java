package com.garmedex.mediationlayer.providers.base;

/**
 * Where the banner is placed. The ordinals cross from Unity.
 */
public enum BannerPosition {
    TOP,
    BOTTOM
}
