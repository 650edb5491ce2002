/*
 * Holds the single myTarget provider manager that the interstitial and rewarded adapters share. It
 * forwards user consent to MyTargetPrivacy and reports the SDK version.
 */
package com.garmedex.mediationlayer.providers.mytarget;

import android.content.Context;

import com.garmedex.mediationlayer.mediationadapters.interfaces.DependencyInterface;
import com.garmedex.mediationlayer.mediationadapters.interfaces.VersionInterface;
import com.garmedex.mediationlayer.providers.base.ProviderManager;
import com.my.target.common.MyTargetPrivacy;

public class MyTargetMediation extends ProviderManager implements DependencyInterface, VersionInterface {
    public static final String SLOT_ID = "slot_id";

    public static MyTargetMediation getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new MyTargetMediation();
            // The name "1024" is the text form of the value that both myTarget adapters return
            // from getName.
            sharedInstance.name = "1024";
        }
        return sharedInstance;
    }

    private static MyTargetMediation sharedInstance = null;

    @Override
    public String getVersion(Context context) {
        // hasDependencies always returns true, so this always yields "5.5.6".
        return hasDependencies() ? "5.5.6" : "Unresolved dependencies";
    }

    @Override
    public void setUserConsent(boolean b) {
        MyTargetPrivacy.setUserConsent(b);
    }

    @Override
    public boolean hasDependencies() {
        return true;
    }
}
