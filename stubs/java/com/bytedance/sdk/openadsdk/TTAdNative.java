/*
 * Stand-in for the Pangle SDK (not served): loads full-screen and rewarded videos. A request fails
 * while the SDK is not set up (40000) or without a code id (40004), and fills otherwise. Answers
 * come on the main looper.
 */
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

public class TTAdNative {

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    /**
     * The error code of a request for this slot, or 0 when it fills.
     */
    private static int check(AdSlot slot) {
        if (!TTAdSdk.isInitialized()) {
            return 40000;
        }
        return slot.codeId == null || slot.codeId.isEmpty() || "null".equals(slot.codeId) ? 40004 : 0;
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            int error = check(slot);
            if (error != 0) {
                listener.onError(error, error == 40000 ? "sdk not initialized" : "code id missing");
                return;
            }
            listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
            listener.onFullScreenVideoCached();
        });
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            int error = check(slot);
            if (error != 0) {
                listener.onError(error, error == 40000 ? "sdk not initialized" : "code id missing");
                return;
            }
            listener.onRewardVideoAdLoad(new TTRewardVideoAd());
            listener.onRewardVideoCached();
        });
    }
}
