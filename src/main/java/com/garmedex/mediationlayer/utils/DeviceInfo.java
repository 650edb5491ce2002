package com.garmedex.mediationlayer.utils;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.garmedex.mediationlayer.GarmeDexMediationObject;

public final class DeviceInfo {

    /**
     * The orientation of the mediation activity, or of the system when init has not run.
     */
    public static boolean screenIsPortrait() {
        Resources resources = GarmeDexMediationObject.INSTANCE.getMediationActivity() != null
                ? GarmeDexMediationObject.INSTANCE.getMediationActivity().getResources()
                : Resources.getSystem();
        return resources.getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }
}
