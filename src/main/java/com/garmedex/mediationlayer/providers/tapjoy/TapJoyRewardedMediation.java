/*
 * Rewarded version of the Tapjoy adapter, with the same connect-then-reload flow through
 * TapJoyMediation. It also listens to the placement's video events itself. A completed video marks
 * the user as rewarded, and the dismiss callback then reports "Reward" instead of "closed". Unlike
 * the interstitial, super.load and the reward reset run before the connection check, so on an
 * unconnected start they run again when the connect callback reloads.
 */
package com.garmedex.mediationlayer.providers.tapjoy;

import android.app.Activity;

import com.garmedex.mediationlayer.mediationadapters.base.MediationEventsHandler;
import com.garmedex.mediationlayer.mediationadapters.interfaces.GeneralInterface;
import com.garmedex.mediationlayer.mediationadapters.interfaces.NotifyingInterface;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.providers.RewardedProvider;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.Tapjoy;

public class TapJoyRewardedMediation extends RewardedProvider implements GeneralInterface, NotifyingInterface, TJPlacementVideoListener {

    /**
     * Set by onContentReady and cleared on dismiss; isLoaded reports it.
     */
    private boolean loaded = false;
    /**
     * Set from isContentAvailable on a successful request and cleared on dismiss; show checks it.
     */
    private boolean contentReady = false;
    /**
     * Replaced on each connected load; setVideoListener ties its video callbacks to this adapter.
     */
    private TJPlacement placement;

    @Override
    public void setUp(Config config, boolean userConsent, MediationEventsHandler mediationEventsHandler) {
        // Makes addProvider register with the shared Tapjoy manager, whose connect callback
        // reloads registered providers.
        providerManager = TapJoyMediation.getInstance();
        super.setUp(config, userConsent, mediationEventsHandler);
    }

    @Override
    public boolean hasDependencies() {
        return TapJoyMediation.getInstance().hasDependencies();
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void load(final Activity context) {
        super.load(context);
        // Reset on each load because the dismiss callback reads it; a completion from an earlier
        // view would otherwise be reported as a reward again.
        userRewarded = false;
        // Registered like the interstitial, so that the connect callback reloads this provider too.
        providerManager.addProvider(this);
        // When not connected, only the connection starts; the placement request happens on the
        // reload after onConnectSuccess.
        if (!Tapjoy.isConnected())
            TapJoyMediation.getInstance().init(context);
        else {
            Tapjoy.setActivity(context);
            // Listener object to listen to placement callbacks
            TJPlacementListener listener = new TJPlacementListener() {

                @Override
                public void onRequestSuccess(TJPlacement tjPlacement) {
                    // As in the interstitial, a request with no content to show is no fill.
                    contentReady = placement.isContentAvailable();
                    if (!contentReady)
                        sendAdEvent("NoAd");
                }

                @Override
                public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
                    // Concatenation gives the error's text, or "null" for a missing error object.
                    sendAdEvent("Error", "" + tjError);
                }

                @Override
                public void onContentReady(TJPlacement tjPlacement) {
                    loaded = true;
                    sendAdEvent("Loaded");
                }

                @Override
                public void onContentShow(TJPlacement tjPlacement) {
                    sendAdEvent("Presented");
                }

                @Override
                public void onContentDismiss(TJPlacement tjPlacement) {
                    // Clearing both flags makes isLoaded false and blocks show until the next
                    // load.
                    loaded = false;
                    contentReady = false;
                    // Exactly one of the two events is sent. For example, onVideoComplete sets
                    // userRewarded to true, then dismiss sends "Reward"; a view closed before
                    // completion sends "closed".
                    if (userRewarded)
                        sendAdEvent("Reward");
                    else
                        sendAdEvent("closed");
                }

                @Override
                public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s) {
                }

                @Override
                public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s, int i) {
                }

                @Override
                public void onClick(TJPlacement tjPlacement) {
                    sendAdEvent("Clicked");
                }
            };

            // Get a placement object to interact with
            placement = Tapjoy.getPlacement(String.valueOf(getConfig().get(TapJoyMediation.PLACEMENT_NAME)), listener);
            placement.requestContent();
            // Routes onVideoStart, onVideoError and onVideoComplete of this placement to the
            // methods of this adapter below.
            placement.setVideoListener(this);
        }
    }

    @Override
    public void show(Activity context, String location) {
        setAdLocation(location);
        // show does nothing, and sends no event, until a content request has brought content.
        if (contentReady)
            placement.showContent();
    }

    @Override
    public void providerLoaded(boolean loaded, String reason) {
        // The manager calls this with false when the connection fails; true sends nothing.
        if (!loaded)
            sendAdEvent("Error", reason);
    }

    @Override
    public void providerShowed(String appStoreId) {
    }

    @Override
    public void providerClicked() {
    }

    @Override
    public void providerClosed(boolean reward) {
    }

    @Override
    public void onVideoStart(TJPlacement tjPlacement) {
    }

    @Override
    public void onVideoError(TJPlacement tjPlacement, String s) {
    }

    @Override
    public void onVideoComplete(TJPlacement tjPlacement) {
        // Only completion grants the reward; video start and video error leave the flag as it is.
        userRewarded = true;
    }

    @Override
    public int getName() {
        // Matches the name "1025" that TapJoyMediation gives itself.
        return 1025;
    }
}
