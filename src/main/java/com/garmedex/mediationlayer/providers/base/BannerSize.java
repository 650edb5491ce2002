package com.garmedex.mediationlayer.providers.base;

/**
 * Banner heights: NORMAL is 50 dp, LARGE is 90 dp. The ordinals cross from Unity.
 */
public enum BannerSize {
    NORMAL,
    LARGE
}
