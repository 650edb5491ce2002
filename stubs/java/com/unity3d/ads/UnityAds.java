/*
 * Stand-in for the Unity Ads SDK 3.4 (not served). A load fills the placement unless its id is
 * missing (no fill then); a show starts the ad, completes it and finishes. Each answer reaches the
 * listeners later, on the main looper, as the SDK's do.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class UnityAds {
    public enum PlacementState { READY, DISABLED, WAITING, NO_FILL }

    /**
     * Real Unity Ads also has ERROR here.
     */
    public enum FinishState { SKIPPED, COMPLETED }

    public enum UnityAdsError { INITIALIZE_FAILED, SHOW_ERROR }

    private static final List<IUnityAdsListener> listeners = new CopyOnWriteArrayList<>();
    private static final Set<String> readyPlacements = ConcurrentHashMap.newKeySet();

    /**
     * Beyond an empty game id, this stub ignores its arguments and loads nothing; the real SDK,
     * without per-placement load, fills placements itself, here only load does.
     */
    public static void initialize(Activity activity, String gameId, boolean testMode, boolean enablePerPlacementLoad) {
        if (gameId == null || gameId.isEmpty()) {
            new Handler(Looper.getMainLooper()).post(() -> {
                for (IUnityAdsListener listener : listeners) {
                    listener.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED, "no game id");
                }
            });
        }
    }

    public static void addListener(IUnityAdsListener listener) {
        listeners.add(listener);
    }

    public static boolean isReady(String placementId) {
        return readyPlacements.contains(placementId);
    }

    public static void load(final String placementId) {
        final boolean fills = placementId != null && !placementId.isEmpty() && !"null".equals(placementId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fills) {
                readyPlacements.add(placementId);
            }
            for (IUnityAdsListener listener : listeners) {
                if (listener instanceof IUnityAdsExtendedListener) {
                    ((IUnityAdsExtendedListener) listener).onUnityAdsPlacementStateChanged(placementId,
                            PlacementState.WAITING, fills ? PlacementState.READY : PlacementState.NO_FILL);
                }
                if (fills) {
                    listener.onUnityAdsReady(placementId);
                }
            }
        });
    }

    public static void show(Activity activity, final String placementId) {
        if (!readyPlacements.remove(placementId)) {
            new Handler(Looper.getMainLooper()).post(() -> {
                for (IUnityAdsListener listener : listeners) {
                    listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "placement " + placementId + " is not ready");
                }
            });
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            for (IUnityAdsListener listener : listeners) {
                listener.onUnityAdsStart(placementId);
            }
            // The ad finishes after what its start set off.
            new Handler(Looper.getMainLooper()).post(() -> {
                for (IUnityAdsListener listener : listeners) {
                    // Always COMPLETED here; the real SDK reports SKIPPED on a skip.
                    listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
                }
            });
        });
    }
}
