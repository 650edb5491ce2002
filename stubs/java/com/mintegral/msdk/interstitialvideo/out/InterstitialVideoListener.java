/*
 * Stand-in for the Mintegral SDK (not served): what an interstitial video reports.
 */
package com.mintegral.msdk.interstitialvideo.out;

public interface InterstitialVideoListener {
    void onLoadSuccess(String bidInfo);

    void onVideoLoadSuccess(String unitId);

    void onVideoLoadFail(String error);

    void onVideoAdClicked(String unitId);

    void onVideoComplete(String unitId);

    void onAdShow();

    void onEndcardShow(String unitId);

    void onShowFail(String error);

    void onAdClose(boolean isCompleteView);
}
