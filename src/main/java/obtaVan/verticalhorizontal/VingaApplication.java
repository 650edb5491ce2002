/*
 * Application class built on MultiDexApplication, adding only a check for the Audience Network
 * process.
 */
package obtaVan.verticalhorizontal;

import androidx.multidex.MultiDexApplication;

import com.facebook.ads.AudienceNetworkAds;

public class VingaApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();


        // Startup stops here inside the ads process.
        if (AudienceNetworkAds.isInAdsProcess(this)) {
            return;
        }
    }
}
