/*
 * Lets a banner adapter show into a banner view at a location, and hide by view or by activity.
 */
package com.garmedex.mediationlayer.mediationadapters.interfaces;

import android.app.Activity;

import com.garmedex.mediationlayer.GarmeDexMediationBannerView;

public interface BannerInterface {
    void show(GarmeDexMediationBannerView bannerView, String location);

    void hide(GarmeDexMediationBannerView bannerView);

    void hide(Activity activity);
}
