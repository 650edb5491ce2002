/*
 * Keeps the single Pangle provider manager that the interstitial and rewarded adapters share. init
 * starts the Pangle SDK at most once, using the manager's app_id config entry. On a
 * NullPointerException, it tells every registered provider through NotifyingInterface. getWidth
 * and getHeight give the display size that the adapters pass as the accepted image size.
 */
package com.garmedex.mediationlayer.providers.pangle;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.garmedex.mediationlayer.GarmeDexMediationObject;
import com.garmedex.mediationlayer.mediationadapters.interfaces.DependencyInterface;
import com.garmedex.mediationlayer.mediationadapters.interfaces.NotifyingInterface;
import com.garmedex.mediationlayer.mediationadapters.interfaces.VersionInterface;
import com.garmedex.mediationlayer.providers.base.Provider;
import com.garmedex.mediationlayer.providers.base.ProviderManager;

public class PangleMediation extends ProviderManager implements DependencyInterface, VersionInterface {
    public static final String PLACEMENT_ID = "placement_id";

    private static PangleMediation sharedInstance = null;
    /**
     * Set before the SDK call and never reset, so later loads do not retry a failed init.
     */
    public boolean dispatched = false;

    public static PangleMediation getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new PangleMediation();
            sharedInstance.name = "1023";
        }
        return sharedInstance;
    }

    @Override
    public String getVersion(Context context) {
        return hasDependencies() ? "2.1.3.0" : "Unresolved dependencies";
    }

    public void init(Activity activity) {
        if (!dispatched) {
            dispatched = true;

            try {
                // A missing app_id makes toString throw NullPointerException, which lands in the
                // catch below.
                TTAdConfig adConfig = new TTAdConfig.Builder()
                        .appId(config.get("app_id").toString())
                        .appName(activity.getPackageName())
                        .allowShowPageWhenScreenLock(true)
                        .debug(false) // Abilita/Disabilita il logging dei log
                        .build();

                TTAdSdk.init(activity, adConfig);
            } catch (NullPointerException e) {
                // Only providers registered at this moment hear of the failure, and each must
                // implement NotifyingInterface or the cast throws ClassCastException.
                for (Provider provider : providers) {
                    ((NotifyingInterface) provider).providerLoaded(false, "Request params invalid");
                }
            }
        }
    }

    /**
     * Reads the display of the mediation activity held by GarmeDexMediationObject, not of the
     * activity passed to load. The value follows the current orientation.
     */
    public int getWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        GarmeDexMediationObject.INSTANCE.getMediationActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * Uses the same source and orientation rule as getWidth, and returns the height in pixels.
     */
    public int getHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        GarmeDexMediationObject.INSTANCE.getMediationActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    @Override
    public boolean hasDependencies() {
        return true;
    }

    /**
     * The value is accepted and not passed on to the SDK.
     */
    @Override
    public void setUserConsent(boolean b) {

    }
}
