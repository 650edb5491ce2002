/*
 * Stand-in for the Unity Ads SDK 3.4 (not served): why a banner failed.
 */
package com.unity3d.services.banners;

public class BannerErrorInfo {
    public final String errorMessage;

    public BannerErrorInfo(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
