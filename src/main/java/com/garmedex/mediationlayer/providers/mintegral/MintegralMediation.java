/*
 * Holds the process-wide Mintegral manager shared by the banner, interstitial and rewarded
 * providers. getInstance creates it lazily and names it 1020. init starts the SDK at most once,
 * using the app id and key from the manager's config, and passes the current consent flag before
 * starting. setUserConsent can later update that flag on the SDK.
 */
package com.garmedex.mediationlayer.providers.mintegral;

import android.app.Activity;
import android.content.Context;

import com.garmedex.mediationlayer.GarmeDexMediationObject;
import com.garmedex.mediationlayer.providers.base.ProviderManager;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;

import java.util.Map;

public class MintegralMediation extends ProviderManager {

    private static final String SDK_VERSION = "12.1.5";
    static final String KEY_APP_ID = "app_id";
    static final String KEY_APP_KEY = "app_key";
    static final String KEY_UNIT_ID = "ad_unit_id";

    /**
     * Set to true the first time init runs, before the SDK call, so later calls skip it even if
     * that call throws.
     */
    private Boolean dispatched;

    private static MintegralMediation sharedInstance;

    /** Get unique instance.
     *
     * @return the shared Mintegral provider manager
     */
    public static MintegralMediation getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new MintegralMediation();
            sharedInstance.name = "1020";
        }
        return sharedInstance;
    }

    public MintegralMediation(){
        dispatched = false;
    }

    @Override
    public void setUserConsent(boolean hasUserConsent) {
        // Consent maps to 1 and its absence to 0 under the authority_all_info key; the activity
        // comes from the global mediation object, not from a parameter.
        MIntegralSDKFactory.getMIntegralSDK().setUserPrivateInfoType(GarmeDexMediationObject.INSTANCE.getMediationActivity(), "authority_all_info", hasUserConsent ? 1 : 0);
    }

    @Override
    public String getVersion(Context context) {
        return SDK_VERSION;
    }

    @Override
    public boolean hasDependencies() {
        return true;
    }

    public void init(Activity mediationActivity){
        // not allow duplications
        if(!dispatched) {
            dispatched = true;

            MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
            // Both values are cast to String, so a config entry of another type throws
            // ClassCastException here.
            Map<String, String> map = sdk.getMTGConfigurationMap((String)this.config.get(KEY_APP_ID),
                    (String)this.config.get(KEY_APP_KEY));
            sdk.setUserPrivateInfoType(GarmeDexMediationObject.INSTANCE.getMediationActivity(), "authority_all_info", GarmeDexMediationObject.INSTANCE.getUserConsent() ? 1 : 0);

            sdk.init(map, mediationActivity);
        }
    }
}
