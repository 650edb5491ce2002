/*
 * Stand-in for Facebook's Audience Network SDK (not served): tells whether this process is one the
 * SDK started for its ads, that is, one named other than the app's package.
 */
package com.facebook.ads;

import android.app.Application;
import android.content.Context;

public final class AudienceNetworkAds {

    public static boolean isInAdsProcess(Context context) {
        String process = Application.getProcessName();
        return process != null && !process.equals(context.getPackageName());
    }
}
