/*
 * Routes banner show and hide requests to the banner providers. Each public show overload passes
 * exactly one target, an Activity or a banner view, into one private show. That method asks
 * AdLocationManager whether the placement has a custom campaign and then takes either the campaign
 * path or the plain mediation path. Both paths walk the inherited mediations list in its config
 * order. Hide requests go to every provider.
 */
package com.garmedex.mediationlayer.mediationadapters;

import android.app.Activity;

import com.garmedex.mediationlayer.GarmeDexMediationBannerView;
import com.garmedex.mediationlayer.GarmeDexMediationObject;
import com.garmedex.mediationlayer.MediationType;
import com.garmedex.mediationlayer.adlocations.AdLocationManager;
import com.garmedex.mediationlayer.mediationadapters.base.MediationAdapter;
import com.garmedex.mediationlayer.mediationadapters.base.ReflectionMediationAdapter;
import com.garmedex.mediationlayer.mediationadapters.interfaces.BannerInterface;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.providers.BannerProvider;
import com.garmedex.mediationlayer.providers.base.LMLProviderStatus;

import java.util.List;

/**
 * Banner adapter that can render either into an Activity or into a GarmeDexMediationBannerView; the
 * public overloads pass exactly one of the two and null for the other.
 */
public final class BannerMediationAdapter extends MediationAdapter<BannerProvider> implements BannerInterface {
    private int currentLoop = 0;

    @Override
    public List<BannerProvider> internalGetMediation(String[] adapterNames, List<Config> config) {
        // The base setUp stores the events handler before it calls this method, so the providers
        // built here receive that handler.
        return internalGetMediation(new ReflectionMediationAdapter<BannerProvider>(), adapterNames, config);
    }

    @Override
    public void show(GarmeDexMediationBannerView bannerView, String adLocation) {
        show(null, adLocation, bannerView);
    }

    @Override
    public void show(Activity activity, String adLocation) {
        show(activity, adLocation, null);
    }

    private void show(final Activity activity, final String adLocation, final GarmeDexMediationBannerView bView) {
        // A campaign on the placement takes priority over normal mediation. A non-null activity is
        // preferred over the banner view in both branches.
        if (AdLocationManager.INSTANCE.placementHasCampaign(MediationType.BANNER, adLocation)) {
            if (activity != null) {
                showCustomCampaign(activity, adLocation, null);
            } else {
                showCustomCampaign(null, adLocation, bView);
            }
        } else {
            if (activity != null) {
                showMediation(activity, adLocation, null);
            } else {
                showMediation(null, adLocation, bView);
            }
        }
    }

    private void showMediation(final Activity activity, final String adLocation, final GarmeDexMediationBannerView bView) {
        // Only the first Ready provider in list order is shown. If no provider is Ready, nothing
        // is shown and no load is started.
        for (final BannerProvider mediation: mediations) {
            if (mediation.getProviderStatus() != LMLProviderStatus.Ready) continue;
            if (activity != null) {
                mediation.show(activity, adLocation);
                break;
            } else {
                mediation.show(bView, adLocation);
                break;
            }
        }
    }

    private void showCustomCampaign(final Activity activity, final String adLocation, final GarmeDexMediationBannerView garmeDexMediationBannerView) {
        for (final BannerProvider mediation : mediations) {
            // 1011 identifies the GarmeDex custom campaign provider
            if (mediation.getName() == 1011 && mediation.hasCampaign(AdLocationManager.INSTANCE.getPlacementCampaign(mediation.getType(), adLocation))) {
                // This path checks isLoaded rather than the provider status. The loop has no
                // break, so every provider that matches the campaign is either shown or asked to
                // load.
                if (mediation.isLoaded()) {
                    if (activity != null) {
                        // Reports the request outcome to analytics before the ad is shown.
                        sendFakeLoadEvent(mediation, activity, adLocation);
                        mediation.show(activity, adLocation);
                    } else {
                        // Without an activity, the load event and any load use the shared
                        // mediation activity from GarmeDexMediationObject.
                        sendFakeLoadEvent(mediation, GarmeDexMediationObject.INSTANCE.getMediationActivity(), adLocation);
                        // Posting to the view queues show on the view's message queue, so it runs
                        // on the UI thread after the current work.
                        garmeDexMediationBannerView.post(new Runnable() {
                            @Override
                            public void run() {
                                mediation.show(garmeDexMediationBannerView, adLocation);
                            }
                        });
                    }
                } else {
                    if (activity != null) {
                        mediation.load(activity);
                    } else {
                        mediation.load(GarmeDexMediationObject.INSTANCE.getMediationActivity());
                    }
                }
            }
        }
    }

    @Override
    public void hide(GarmeDexMediationBannerView layout) {
        // Hide is sent to every provider, whatever its status.
        for (BannerProvider mediation : mediations) {
            mediation.hide(layout);
        }
    }

    @Override
    public void hide(Activity activity) {
        for (BannerProvider mediation : mediations) {
            mediation.hide(activity);
        }
    }
}
