/*
 * Shared Tapjoy manager that adapters register with through addProvider before calling init.
 * getInstance creates it lazily and names it "1025". init connects the SDK with the configured key
 * and logging turned off. On success it calls load on every registered provider, which then takes
 * the connected branch and requests its placement. On failure each provider is told through
 * NotifyingInterface.providerLoaded(false, ...).
 */
package com.garmedex.mediationlayer.providers.tapjoy;

import android.app.Activity;
import android.content.Context;

import com.garmedex.mediationlayer.mediationadapters.interfaces.DependencyInterface;
import com.garmedex.mediationlayer.mediationadapters.interfaces.NotifyingInterface;
import com.garmedex.mediationlayer.mediationadapters.interfaces.VersionInterface;
import com.garmedex.mediationlayer.providers.base.Provider;
import com.garmedex.mediationlayer.providers.base.ProviderManager;
import com.tapjoy.TJConnectListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

public class TapJoyMediation extends ProviderManager implements DependencyInterface, VersionInterface {

    private static TapJoyMediation sharedInstance = null;

    public static final String SDK_KEY_ID = "sdk_key";
    public static final String PLACEMENT_NAME = "placement_name";

    //is singleton class
    public static TapJoyMediation getInstance() {
        // Created on first call; the name is set only here, once.
        if (sharedInstance == null) {
            sharedInstance = new TapJoyMediation();
            sharedInstance.name = "1025";
        }
        return sharedInstance;
    }

    @Override
    public boolean hasDependencies() {
        return true;
    }

    @Override
    public String getVersion(Context context) {
        // hasDependencies always returns true, so the fixed SDK version string is always returned.
        return hasDependencies() ? "12.4.1" : "Unresolved dependencies";
    }

    @Override
    public void setUserConsent(boolean hasConsent) {
        // Consent goes to Tapjoy as "1" or "0", and the user is marked subject to GDPR whatever
        // the consent value.
        Tapjoy.setUserConsent(hasConsent ? "1" : "0");
        Tapjoy.subjectToGDPR(true);
    }

    public void init(final Activity context) {
        // Keep the Tapjoy SDK's debug log output disabled
        Hashtable<String, String> connectFlags = new Hashtable<>();
        connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "false");

        // Concatenation turns the configured key into a string; a missing key becomes "null".
        Tapjoy.connect(context, "" + config.get(SDK_KEY_ID), connectFlags, new TJConnectListener() {
            @Override
            public void onConnectSuccess() {
                for (Provider provider : providers) {
                    // Each reloaded provider now sees Tapjoy.isConnected() and requests its
                    // placement instead of calling init again.
                    provider.load(context);
                }
            }

            @Override
            public void onConnectFailure() {
                // The cast needs every registered provider to implement NotifyingInterface, or it
                // throws ClassCastException; both Tapjoy adapters do.
                for (Provider provider : providers) {
                    ((NotifyingInterface) provider).providerLoaded(false, "Tapjoy connection fail");
                }
            }
        });
    }
}
