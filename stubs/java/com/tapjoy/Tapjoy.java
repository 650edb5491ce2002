/*
 * Stand-in for the Tapjoy SDK (not served). connect succeeds unless the SDK key is missing; a
 * connect asked for while one is under way or done is ignored. Answers come on the main looper.
 */
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

public final class Tapjoy {
    private static boolean connecting = false;
    private static boolean connected = false;
    private static String userConsent;
    private static boolean subjectToGDPR = false;

    public static boolean isConnected() {
        return connected;
    }

    public static synchronized void connect(Context context, final String sdkKey, Hashtable<String, ?> flags, final TJConnectListener listener) {
        if (connecting || connected) {
            return;
        }
        connecting = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            connecting = false;
            connected = sdkKey != null && !sdkKey.isEmpty() && !"null".equals(sdkKey);
            if (connected) {
                listener.onConnectSuccess();
            } else {
                listener.onConnectFailure();
            }
        });
    }

    public static void setActivity(Activity activity) {
    }

    public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
        return new TJPlacement(placementName, listener);
    }

    public static void setUserConsent(String consent) {
        userConsent = consent;
    }

    public static void subjectToGDPR(boolean gdprApplicable) {
        subjectToGDPR = gdprApplicable;
    }
}
