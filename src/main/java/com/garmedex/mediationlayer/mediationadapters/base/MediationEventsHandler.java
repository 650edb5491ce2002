/*
 * Turns string event keys reported by providers into delegate notifications, analytics events, and
 * the next step of the owning adapter's load chain. manageEvent dispatches on the key. Failure
 * keys call fetchProviderFail to try the next provider, while close and reward keys call
 * fetchProvider to load again. getMediationAdapter picks one of the three constructor adapters by
 * the provider's type. Keys not matched, and "Money", cause no action.
 */
package com.garmedex.mediationlayer.mediationadapters.base;

import android.app.Activity;
import android.util.Pair;

import com.garmedex.mediationlayer.GarmeDexMediationObject;
import com.garmedex.mediationlayer.MediationType;
import com.garmedex.mediationlayer.adlocations.AdLocationManager;
import com.garmedex.mediationlayer.analytics.Analytics;
import com.garmedex.mediationlayer.analytics.AnalyticsEvent;
import com.garmedex.mediationlayer.delegates.base.DelegateManager;
import com.garmedex.mediationlayer.mediationadapters.BannerMediationAdapter;
import com.garmedex.mediationlayer.mediationadapters.InterstitialMediationAdapter;
import com.garmedex.mediationlayer.mediationadapters.RewardedMediationAdapter;
import com.garmedex.mediationlayer.mediationadapters.interfaces.MediationEventsHandlerInterface;
import com.garmedex.mediationlayer.network.Request;
import com.garmedex.mediationlayer.providers.base.Provider;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MediationEventsHandler<MEDIATION extends Provider> implements MediationEventsHandlerInterface {
    private BannerMediationAdapter bannerMediationAdapter;
    private InterstitialMediationAdapter interstitialMediationAdapter;
    private RewardedMediationAdapter rewardedMediationAdapter;

    public MediationEventsHandler(BannerMediationAdapter bannerMediationAdapter, InterstitialMediationAdapter interstitialMediationAdapter, RewardedMediationAdapter rewardedMediationAdapter) {
        this.bannerMediationAdapter = bannerMediationAdapter;
        this.interstitialMediationAdapter = interstitialMediationAdapter;
        this.rewardedMediationAdapter = rewardedMediationAdapter;
    }

    /**
     * Keys are matched case-sensitively; "closed" is lowercase while the others are capitalised. A
     * null key throws NullPointerException from the string switch.
     */
    public void manageEvent(String key, final MEDIATION adapter, String value) {
        switch (key) {
            case "Loaded":
                providerLoaded(adapter);
                break;
            case "Presented":
            case "Started":
            {
                // Each presentation gets a new random impression id before delegates and analytics
                // are told about the show.
                adapter.setImpressionUuid(UUID.randomUUID().toString());
                // In here we send the capping parameters
                if (AdLocationManager.INSTANCE.placementHasCapping(adapter.getType(), adapter.getAdLocation())) {
                    // The Request.sendCapping call runs on a new thread, so this method does not
                    // wait for it. The capping status is stored only when that call returns.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            boolean cappingStatus = Request.sendCapping(Analytics.INSTANCE.getAppId(), adapter.getType(), adapter.getAdLocation());
                            AdLocationManager.INSTANCE.setPlacementCappingStatus(adapter.getType(), adapter.getAdLocation(), cappingStatus);
                        }
                    }).start();
                }
                // Runs without waiting for the capping thread to finish.
                providerPresented(adapter, value);
            }
            break;
            case "LeftApplication":
            case "Clicked":
                // Leaving the application is reported the same way as a click.
                providerClicked(adapter);
                break;
            case "Finished":
            case "Aborted":
            case "closed":
                // Any of these three keys counts as a close, which also starts the next load.
                providerClosed(adapter);
                break;
            case "Reward":
                providerReward(adapter);
                break;
            case "NoAd":
            case "Error":
            case "Timeout":
                // Ad-level failures are sent as REQUEST_FAILED.
                providerFail(adapter, key, value);
                break;
            case "NoSdk":
            case "Invalid Request":
            case "Connection Error":
                // SDK and connection problems are sent as ERROR; both failure paths then go
                // through mediationError.
                connectionFail(adapter, key, value);
                break;
            case "Money":
                break;
        }
    }

    @Override
    public void providerLoaded(Provider provider) {
        DelegateManager.INSTANCE.notifyOnLoad(provider.getType(), provider.getHumanReadableName(), provider.isPremium(), provider.getAdLocation());
        Analytics.INSTANCE.send(provider, AnalyticsEvent.REQUEST_SUCCESSFUL, provider.getAdLocation());
    }

    @Override
    public void providerFail(Provider provider, String error, String description) {
        // An empty description is replaced by the error key. For example, ("NoAd", "") is sent
        // with message "NoAd".
        if (description.isEmpty()) {
            description = error;
        }
        ArrayList<Pair<String, Object>> params = new ArrayList<>();
        params.add(new Pair<String, Object>("message", description));
        Analytics.INSTANCE.send(provider, AnalyticsEvent.REQUEST_FAILED, provider.getAdLocation(), params);
        mediationError(provider, error, description);
    }

    @Override
    public void connectionFail(Provider provider, String error, String description) {
        if (description.isEmpty()) {
            description = error;
        }
        ArrayList<Pair<String, Object>> params = new ArrayList<>();
        params.add(new Pair<String, Object>("message", description));
        Analytics.INSTANCE.send(provider, AnalyticsEvent.ERROR, provider.getAdLocation(), params);
        mediationError(provider, error, description);
    }

    /**
     * Order: delegates are told of the error, the adapter fetches the next provider, and then this
     * provider is removed.
     */
    private void mediationError(Provider provider, String error, String description) {
        DelegateManager.INSTANCE.notifyOnError(provider.getHumanReadableName(), error, provider.getType(), description);
        MediationAdapter adapter = getMediationAdapter(provider.getType());
        adapter.fetchProviderFail(GarmeDexMediationObject.INSTANCE.getMediationActivity(), provider);
        provider.removeProviderFromMediation();
    }

    @Override
    public void providerPresented(Provider provider, final String impression) {
        DelegateManager.INSTANCE.notifyOnShow(provider.getType(), provider.getHumanReadableName(), provider.isPremium(), provider.getAdLocation());
        // countImp is a global impression count, while currentAttempt counts presentations for
        // this provider only.
        Analytics.INSTANCE.countImp++;
        provider.currentAttempt++;
        ArrayList<Pair<String, Object>> params = new ArrayList<>();
        // The impression value passed with the event is attached as the "imp" parameter.
        params.add(new Pair<String, Object>("imp", impression));
        Analytics.INSTANCE.send(provider, AnalyticsEvent.SHOW, provider.getAdLocation(), params);
    }

    @Override
    public void providerClicked(Provider provider) {
        DelegateManager.INSTANCE.notifyOnClick(provider.getType(), provider.getHumanReadableName(), provider.isPremium(), provider.getAdLocation());
        Analytics.INSTANCE.send(provider, AnalyticsEvent.CLICK, provider.getAdLocation());
    }

    @Override
    public void providerClosed(Provider provider) {
        // The provider is removed before delegates are notified and before the reload is
        // requested.
        provider.removeProviderFromMediation();
        DelegateManager.INSTANCE.notifyOnClose(provider.getType(), provider.getHumanReadableName(), provider.isPremium(), provider.getAdLocation());
        MediationAdapter adapter = getMediationAdapter(provider.getType());
        adapter.fetchProvider(GarmeDexMediationObject.INSTANCE.getMediationActivity(), provider);
    }

    @Override
    public void providerReward(Provider provider) {
        // A reward notifies delegates of a close first and then of the reward, followed by the
        // same reload as a close.
        provider.removeProviderFromMediation();
        DelegateManager.INSTANCE.notifyOnClose(provider.getType(), provider.getHumanReadableName(), provider.isPremium(), provider.getAdLocation());
        DelegateManager.INSTANCE.notifyOnReward(provider.getType(),  provider.getHumanReadableName(), provider.isPremium(), provider.getAdLocation());
        MediationAdapter adapter = getMediationAdapter(provider.getType());
        adapter.fetchProvider(GarmeDexMediationObject.INSTANCE.getMediationActivity(), provider);
    }

    /**
     * For any other type, such as VIDEO, a new adapter with an empty list is returned. Its fetch
     * calls find the list empty and do nothing, so no load chain advances.
     */
    private MediationAdapter getMediationAdapter(MediationType mediationType) {
        switch (mediationType) {
            case BANNER:
                return bannerMediationAdapter;
            case INTERSTITIAL:
                return interstitialMediationAdapter;
            case REWARDED_VIDEO:
                return rewardedMediationAdapter;
            default:
                return new MediationAdapter() {
                    @Override
                    protected List internalGetMediation(String[] adapterNames, List config) {
                        return null;
                    }

                    @Override
                    public void show(Activity activity, String placement) {

                    }
                };
        }
    }
}
