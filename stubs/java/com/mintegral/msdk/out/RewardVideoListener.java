/*
 * Stand-in for the Mintegral SDK (not served): what a rewarded video reports.
 */
package com.mintegral.msdk.out;

public interface RewardVideoListener {
    void onLoadSuccess(String unitId);

    void onVideoLoadSuccess(String unitId);

    void onVideoLoadFail(String error);

    void onAdShow();

    void onEndcardShow(String unitId);

    void onVideoComplete(String unitId);

    void onShowFail(String error);

    void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount);

    void onVideoAdClicked(String unitId);
}
