/*
 * Stand-in for the Mintegral SDK (not served): what a banner reports.
 */
package com.mintegral.msdk.out;

public interface BannerAdListener {
    void onLoadFailed(String errMsg);

    void onLoadSuccessed();

    void onLogImpression();

    void onClick();

    void showFullScreen();

    void closeFullScreen();

    void onLeaveApp();

    void onCloseBanner();
}
