/*
 * Shows a Unity Ads banner through the mediation layer's banner provider. setUp reads the app and
 * placement ids from the config. load has the shared UnityAdsMediation start the SDK if it has not
 * already, registers the adapter, and builds a BannerView sized for the activity. It then loads
 * the view. The view's listener turns load, failure and click into mediation events. getViewAd
 * hands the newest view to the base banner class.
 */
package com.garmedex.mediationlayer.providers.unityads;

import android.app.Activity;
import android.util.Pair;
import android.view.ViewGroup;

import com.garmedex.mediationlayer.mediationadapters.base.MediationEventsHandler;
import com.garmedex.mediationlayer.mediationadapters.interfaces.BannerInterface;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.providers.BannerProvider;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import java.util.ArrayList;
import java.util.List;

public class UnityAdsBannerMediation extends BannerProvider implements BannerInterface {

    private String key_appId, key_placement_id;
    private boolean loaded = false;
    /**
     * Replaced by each load; getViewAd returns whichever view was built last, and null before the
     * first load.
     */
    private BannerView bannerView;

    /**
     * Set on every BannerView this adapter creates; leaving the application sends no event.
     */
    private BannerView.Listener unityBannerListener = new BannerView.Listener() {
        @Override
        public void onBannerLoaded(BannerView bannerView) {
            loaded = true;
            sendAdEvent("Loaded");
        }

        @Override
        public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo errorInfo) {
            // Only the error's message text is forwarded as the reason.
            sendAdEvent("Error", errorInfo.errorMessage);
        }

        @Override
        public void onBannerClick(BannerView bannerView) {
            sendAdEvent("Clicked");
        }

        @Override
        public void onBannerLeftApplication(BannerView bannerView) {
        }
    };

    @Override
    public void setUp(Config config, boolean userConsent, MediationEventsHandler mediationEventsHandler) {
        key_appId = String.valueOf(config.get("id"));
        // String.valueOf turns a missing value into the string "null".
        key_placement_id = String.valueOf(config.get("placement_id"));
        // Not registered for the manager's placement callbacks, which only NotifyingInterface
        // providers take: this banner's events come from its BannerView listener.
        providerManager = UnityAdsMediation.getInstance();
        super.setUp(config, userConsent, mediationEventsHandler);
    }

    @Override
    protected ViewGroup getViewAd() {
        return bannerView;
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    protected List<Pair<String, String>> getCustomAnalyticsParams() {
        // The banner adds no analytics parameters of its own.
        return new ArrayList<>();
    }

    @Override
    public void load(Activity context) {
        super.load(context);
        // Safe to call on every load: the manager starts the SDK only on its first init call.
        UnityAdsMediation.getInstance().init(context);
        addProviderToMediation();

        // The size comes from UnityBannerSize.getDynamicSize for this activity, and the placement
        // id from setUp.
        bannerView = new BannerView(context, key_placement_id, UnityBannerSize.getDynamicSize(context));
        bannerView.setListener(unityBannerListener);
        // The result comes back through unityBannerListener, which sets loaded and sends "Loaded",
        // or sends "Error".
        bannerView.load();
    }

    @Override
    public void addProviderToMediation() {
        providerManager.addProvider(this);
    }

    @Override
    public boolean hasDependencies() {
        return UnityAdsMediation.getInstance().hasDependencies();
    }


    @Override
    public int getName() {
        // Matches the name "1004" that UnityAdsMediation gives itself.
        return 1004;
    }
}
