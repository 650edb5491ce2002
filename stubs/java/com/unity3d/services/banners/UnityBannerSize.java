/*
 * Stand-in for the Unity Ads SDK 3.4 (not served): a banner's size in dp.
 */
package com.unity3d.services.banners;

import android.content.Context;

public class UnityBannerSize {
    private final int width;
    private final int height;

    public UnityBannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static UnityBannerSize getDynamicSize(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 728 ? new UnityBannerSize(728, 90) : new UnityBannerSize(320, 50);
    }

    int getHeight() {
        return height;
    }
}
