/*
 * Shared Unity Ads manager, a lazily created singleton named "1004". It starts the SDK once,
 * writes consent metadata, and routes the SDK's placement-keyed callbacks to adapters. Adapters
 * join routing through setup, which is separate from addProvider. A callback goes to the first
 * adapter whose configured placement_id matches, or to a no-op when none does. Errors without a
 * placement go to every adapter still fetching.
 */
package com.garmedex.mediationlayer.providers.unityads;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.webkit.ValueCallback;

import com.garmedex.mediationlayer.GarmeDexMediationObject;
import com.garmedex.mediationlayer.mediationadapters.interfaces.DependencyInterface;
import com.garmedex.mediationlayer.mediationadapters.interfaces.NotifyingInterface;
import com.garmedex.mediationlayer.mediationadapters.interfaces.VersionInterface;
import com.garmedex.mediationlayer.providers.base.LMLProviderStatus;
import com.garmedex.mediationlayer.providers.base.Provider;
import com.garmedex.mediationlayer.providers.base.ProviderManager;
import com.garmedex.mediationlayer.providers.extras.InterstitialProviderNoOp;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;
import com.unity3d.ads.metadata.MetaData;
import com.unity3d.services.core.webview.WebViewApp;

import java.util.ArrayList;

public class UnityAdsMediation extends ProviderManager implements DependencyInterface, VersionInterface {

    public static final String KEY_APP_ID = "id";
    public static final String KEY_PLACEMENT_ID = "placement_id";

    private static UnityAdsMediation sharedInstance = null;

    /**
     * Filled by setup and read by getProviderByPlacement and the error callback; each setup call
     * appends, so the first matching entry wins.
     */
    private final ArrayList<NotifyingInterface> internalProviders = new ArrayList<>();

    private boolean initiated = false;
    /**
     * Guards init so SDK initialization and listener registration happen only on the first call.
     */
    private boolean dispatched = false;

    /**
     * One listener object is created with the manager, so init registers that same instance.
     */
    private final IUnityAdsListener unityAdsExtendedListener = iUnityAdsExtendedListener();

    public boolean isInitiated() {
        return initiated;
    }

    //is singleton class
    public static UnityAdsMediation getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new UnityAdsMediation();
            sharedInstance.name = "1004";
        }
        return sharedInstance;
    }

    @Override
    public boolean hasDependencies() {
        return true;
    }

    @Override
    public String getVersion(Context context) {
        return hasDependencies() ? "3.4.0" : "Unresolved dependencies";
    }

    @Override
    public void setUserConsent(boolean hasConsent) {
        // Consent is written as two separate metadata entries, each committed on its own, using
        // the mediation object's activity.
        MetaData gdprMetaData = new MetaData(GarmeDexMediationObject.INSTANCE.getMediationActivity());
        gdprMetaData.set("gdpr.consent", hasConsent);
        gdprMetaData.commit();

        MetaData privacyMetaData = new MetaData(GarmeDexMediationObject.INSTANCE.getMediationActivity());
        privacyMetaData.set("privacy.consent", hasConsent);
        privacyMetaData.commit();
    }

    public void setup(Provider provider) {
        // The cast needs the provider to implement NotifyingInterface, or it throws
        // ClassCastException; the rewarded and video adapters call this from setUp, and the banner
        // does not.
        internalProviders.add((NotifyingInterface) provider);
    }

    public void init(Activity context) {
        if (!dispatched) {
            dispatched = true;
            // Test mode is off and per-placement loading is on, which is why adapters call
            // UnityAds.load for their own placement. The config value must be a String, or the
            // cast throws.
            UnityAds.initialize(context, (String) config.get(KEY_APP_ID), false, true);
            UnityAds.addListener(unityAdsExtendedListener);
        }
    }

    private NotifyingInterface getProviderByPlacement(String placementId) {
        // Loops over a copy, so adapters added through setup during the loop do not disturb it.
        for (NotifyingInterface provider : new ArrayList<>(internalProviders)) {
            // For example, a callback for "video" goes to the first adapter whose config maps
            // placement_id to the string "video"; a non-String config value never matches.
            if (placementId.equals(((Provider) provider).getConfig().get(KEY_PLACEMENT_ID)))
                return provider;
        }
        // Unmatched placements get a no-op adapter, so callers need no null check and such
        // callbacks are dropped.
        return new InterstitialProviderNoOp();
    }

    private IUnityAdsExtendedListener iUnityAdsExtendedListener() {
        return new IUnityAdsExtendedListener() {
            @Override
            public void onUnityAdsReady(String placementId) {
            }

            @Override
            public void onUnityAdsClick(String placementId) {
                getProviderByPlacement(placementId).providerClicked();
            }

            @Override
            public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {
                // Only NO_FILL, DISABLED and READY send anything; every other state is ignored.
                switch (newState) {
                    case NO_FILL:
                    case DISABLED:
                        getProviderByPlacement(placementId).providerLoaded(false, "NoAd");
                        break;
                    case READY:
                        getProviderByPlacement(placementId).providerLoaded(true, "Loaded");
                        break;
                }
            }

            @Override
            public void onUnityAdsStart(final String placementId) {
                WebViewApp webViewApp = WebViewApp.getCurrentApp();
                // evaluateJavascript needs Android 4.4, so on older devices no adapter gets
                // providerShowed and no "Presented" event follows.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Reads the store id of the app being advertised from the ad's web view
                    webViewApp.getWebView().evaluateJavascript("(function() { return this.webview._core.Ads._currentAdUnit._campaign._data.appStoreId; })();", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String appStoreId) {
                            // The WebView delivers the script result as a JSON-encoded string,
                            // such as a quoted value or "null".
                            getProviderByPlacement(placementId).providerShowed(appStoreId);
                        }
                    });
                }
            }

            @Override
            public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                // Only a COMPLETED finish counts as a reward; skipped or errored views pass false.
                getProviderByPlacement(placementId).providerClosed(finishState == UnityAds.FinishState.COMPLETED);
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
                // The message names no placement, so the error goes to each adapter still waiting
                // for its load.
                for (NotifyingInterface provider : new ArrayList<>(internalProviders)) {
                    // Adapters already loaded or showing are left alone; only those with status
                    // Fetching get the error.
                    if (((Provider) provider).getProviderStatus() == LMLProviderStatus.Fetching)
                        provider.providerLoaded(false, unityAdsError.toString());
                }
            }
        };
    }
}
