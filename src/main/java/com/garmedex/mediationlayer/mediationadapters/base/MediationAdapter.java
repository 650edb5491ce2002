/*
 * Base class that owns an ordered list of providers of one ad type and drives their loading and
 * showing. setUp fills the list once. init starts a fetch at index 0. After that, the events
 * handler calls fetchProviderFail or fetchProvider for each provider outcome; these pick the next
 * index and fetch again. When the index runs past the end, laps are counted up to
 * DEFAULT_SHOW_LAPS, and then a request failure is sent to analytics. Showing uses a matching
 * campaign provider when the placement has a campaign, and otherwise the first Ready provider.
 */
package com.garmedex.mediationlayer.mediationadapters.base;

import android.app.Activity;

import com.garmedex.mediationlayer.MediationType;
import com.garmedex.mediationlayer.adlocations.AdLocationManager;
import com.garmedex.mediationlayer.analytics.Analytics;
import com.garmedex.mediationlayer.analytics.AnalyticsEvent;
import com.garmedex.mediationlayer.cc.adapters.NoGarmeDexMediation;
import com.garmedex.mediationlayer.mediationadapters.interfaces.GeneralInterface;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.providers.base.LMLProviderStatus;
import com.garmedex.mediationlayer.providers.base.MediationNames;
import com.garmedex.mediationlayer.providers.base.Provider;
import com.garmedex.mediationlayer.providers.extras.InterstitialProviderNoOp;
import com.garmedex.mediationlayer.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public abstract class MediationAdapter<MEDIATION extends Provider> implements GeneralInterface {
    public boolean initialized = false;
    /**
     * Static, so it is shared by every adapter; while it is true, fetch does nothing.
     */
    public static boolean testing = false;
    protected final List<MEDIATION> mediations = new ArrayList<>();
    /**
     * Static and overwritten by each setUp call, so the most recent setUp sets the lap limit for
     * all adapters.
     */
    public static int DEFAULT_SHOW_LAPS = 2;
    private MediationEventsHandler mediationEventsHandler;
    private final Random random = new Random(System.nanoTime());
    /**
     * When true, a close or reward restarts loading at index 0. When false, the same provider's
     * index is loaded again.
     */
    private Boolean waterFalls = false;
    /**
     * Counts completed laps over the list in the current fetch walk.
     */
    private int currentLoop = 0;

    /**
     * The list is appended to, not replaced, so a second setUp adds more providers.
     */
    public void setUp(String[] adapterNames,  List<Config> config, final boolean eventRandom, int showLaps, boolean withWaterFalls, MediationEventsHandler mediationEventsHandler) {
        this.initialized = true;
        this.waterFalls = withWaterFalls;
        DEFAULT_SHOW_LAPS = showLaps;
        // Must be stored before internalGetMediation, because getLocalMediations hands this
        // handler to each provider.
        this.mediationEventsHandler = mediationEventsHandler;
        mediations.addAll(internalGetMediation(adapterNames, config));
        // Reads the first provider's type, so it must run after the list is filled.
        setEventRandom(eventRandom);
    }

    private void setEventRandom(boolean eventRandom) {
        // Only the first provider's type is used. With an empty list, or a type outside these
        // three, no flag changes.
        if (mediations != null && mediations.size() > 0) {
            Provider provider = mediations.get(0);
            switch (provider.getType()) {
                case BANNER:
                    Analytics.INSTANCE.bannerRnd = eventRandom;
                    break;
                case INTERSTITIAL:
                    Analytics.INSTANCE.interRnd = eventRandom;
                    break;
                case REWARDED_VIDEO:
                    Analytics.INSTANCE.rewardedRnd = eventRandom;
                    break;
            }
        }
    }

    protected List<MEDIATION> internalGetMediation(ReflectionMediationAdapter<MEDIATION> reflectionMediationAdapter, String[] adapterNames,  List<Config> config) {
        return reflectionMediationAdapter.getLocalMediations(adapterNames, config, mediationEventsHandler);
    }

    protected abstract List<MEDIATION> internalGetMediation(String[] adapterNames,  List<Config> config);

    // fetch
    public void init(Activity activity) {
        fetch(activity, 0);
    }

    /**
     * Moves on to the next provider. For example, a failure at index 1 of 3 fetches index 2, and a
     * failure at the last index starts a new lap. A provider that is not in the list gives indexOf
     * -1, so the walk starts at 0. A null activity ends the chain.
     */
    void fetchProviderFail(Activity activity, MEDIATION mediation) {
        if (activity != null) {
            int nextIndex = mediations.indexOf(mediation) + 1;
            fetch(activity, nextIndex);
        }
    }

    /**
     * Called after a close or a reward. A null activity ends the chain here as well.
     */
    void fetchProvider(Activity activity, MEDIATION mediation) {
        if (activity != null) {
            int nextIndex = 0;
            if (!waterFalls) {
                nextIndex = mediations.indexOf(mediation);
            }
            fetch(activity, nextIndex);
        }
    }

    /**
     * Past the end, one lap is counted and the walk restarts at 0 until the lap limit is reached.
     * With 2 laps: pass 1 fails, currentLoop=1, pass 2 fails, currentLoop=2, failure reported.
     * currentLoop is then reset, so a later walk gets its laps again.
     */
    private void fetch(Activity activity, int nextIndex) {
        // An empty list, testing mode, or a missing activity stops the walk without any analytics
        // event.
        if (activity != null && !testing && !mediations.isEmpty()) {
            if (nextIndex < mediations.size()) {
                MEDIATION item = mediations.get(nextIndex);
                // Loads one provider per step; the next step happens only when that provider
                // reports back through the events handler.
                loadAdapter(item, activity);
            }
            else {
                currentLoop++;
                if (currentLoop < DEFAULT_SHOW_LAPS) {
                    fetch(activity, 0);
                } else {
                    // VIDEO is checked against the first provider's type only.
                    if (mediations.get(0).getType() == MediationType.VIDEO) {
                        // Video request failures are reported through a no-op interstitial provider
                        Analytics.INSTANCE.send(new InterstitialProviderNoOp(), AnalyticsEvent.REQUEST_AN_FAIL);
                    } else {
                        Analytics.INSTANCE.send(mediations.get(0), AnalyticsEvent.REQUEST_AN_FAIL);
                    }
                    currentLoop = 0;

                }
            }
        }
    }

    // Show
    protected void internalShow(Activity activity, String adLocation, MediationType type) {
        // A null activity or an inactive placement returns silently, with no load and no event.
        if (activity == null) {
            return;
        }
        if (!AdLocationManager.INSTANCE.isPlacementActive(type, adLocation)) return;
        if (AdLocationManager.INSTANCE.placementHasCampaign(type, adLocation)) {
            showCustomCampaign(activity, adLocation);
        } else {
            showMediation(activity, adLocation);
        }
    }

    private void showCustomCampaign(final Activity activity, final String adLocation) {
        for (final MEDIATION mediation : mediations) {
            // 1011 identifies the GarmeDex custom campaign provider
            if (mediation.getName() == 1011 && mediation.hasCampaign(AdLocationManager.INSTANCE.getPlacementCampaign(mediation.getType(), adLocation))) {
                // Only one Ready campaign provider is shown. Matching providers that are not Ready
                // are asked to load, and the loop goes on to later matches.
                if (mediation.getProviderStatus() == LMLProviderStatus.Ready) {
                    sendFakeLoadEvent(mediation, activity, adLocation);
                    mediation.show(activity, adLocation);
                    break;
                } else {
                    mediation.load(activity);
                }
            }
        }
    }

    private void showMediation(Activity activity, String adLocation) {
        for (final MEDIATION item : mediations) {
            if (item.getProviderStatus() == LMLProviderStatus.Ready) {
                // The placement is set before show, because the events handler reads getAdLocation
                // for capping and analytics when the presentation is reported.
                item.setAdLocation(adLocation);
                item.show(activity, adLocation);
                break;
            }
        }
    }

    private void loadAdapter(final MEDIATION adapter, final Activity activity) {
        // The load runs later on the UI thread, so the status is checked again inside the
        // runnable. A provider that is already Ready is not reloaded.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adapter.getProviderStatus() != LMLProviderStatus.Ready) {
                    adapter.load(activity);
                }
            }
        });
    }

    public void pause() {
        for (MEDIATION item : mediations) {
            // Only Ready providers receive pause and resume.
            if (item.getProviderStatus() == LMLProviderStatus.Ready) {
                item.pause();
            }
        }
    }

    public void resume() {
        for (MEDIATION item : mediations) {
            if (item.getProviderStatus() == LMLProviderStatus.Ready) {
                item.resume();
            }
        }
    }

    /**
     * True as soon as any provider is Ready.
     */
    public boolean isLoaded() {
        for (MEDIATION item : mediations) {
            if (item.getProviderStatus() == LMLProviderStatus.Ready) return true;
        }
        return false;
    }

    /**
     * Capping is looked up with the first provider's type. An empty list reports the placement as
     * not capped.
     */
    public boolean isAdLocationCapped(String adLocation) {
        if (mediations.size() > 0) {
            return AdLocationManager.INSTANCE.isPlacementCapped(mediations.get(0).getType(), adLocation);
        } else {
            return false;
        }
    }

    protected boolean contains(MediationType type) {
        for (MEDIATION item : mediations) {
            if (item.getType() == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the internal list itself, so changes made by callers affect this adapter.
     */
    public List<MEDIATION> getItems() {
        return mediations;
    }

    /**
     * Sends REQUEST_SUCCESSFUL or REQUEST_FAILED depending on provider.isLoaded(). Its custom
     * params come from an ad config that is requested with MediationType.INTERSTITIAL whatever the
     * provider's type.
     */
    public void sendFakeLoadEvent(Provider provider, Activity activity, String placement) {
        Logger.INSTANCE.d("Load:", provider.getType(), MediationNames.convertMediationIntToStringName(provider.getName()), provider.isPremium() ? " premium" : "", provider.isLoaded());
        Analytics.INSTANCE.send(provider, provider.isLoaded() ?  AnalyticsEvent.REQUEST_SUCCESSFUL : AnalyticsEvent.REQUEST_FAILED, placement,
                NoGarmeDexMediation.INSTANCE.createCustomAnalyticsParams(NoGarmeDexMediation.INSTANCE.getAdConfig(activity, provider.getConfig(), 1011, MediationType.INTERSTITIAL, 0F), provider.getConfig()));
    }
}
