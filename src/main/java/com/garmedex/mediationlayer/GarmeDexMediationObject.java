/*
 * Holds the activity and the consent flag that init, setUserConsent, setAutoFetch and Analytics
 * read or write; the activity stays null until one of those calls supplies it.
 */
package com.garmedex.mediationlayer;

import android.app.Activity;

import com.garmedex.mediationlayer.providers.base.BannerPosition;
import com.garmedex.mediationlayer.providers.base.BannerSize;

/**
 * Process-wide state of the mediation: the activity given at init and the user's consent.
 */
public enum GarmeDexMediationObject {
    INSTANCE;

    /**
     * Public mutable statics shared by every caller. They default to a normal-size banner at the
     * bottom.
     */
    public static BannerSize BANNER_SIZE = BannerSize.NORMAL;
    public static BannerPosition BANNER_POSITION = BannerPosition.BOTTOM;

    private Activity mediationActivity;
    private boolean userConsent = false;

    public Activity getMediationActivity() {
        return mediationActivity;
    }

    public void setMediationActivity(Activity mediationActivity) {
        this.mediationActivity = mediationActivity;
    }

    public boolean getUserConsent() {
        return userConsent;
    }

    public void setUserConsent(boolean userConsent) {
        this.userConsent = userConsent;
    }
}
