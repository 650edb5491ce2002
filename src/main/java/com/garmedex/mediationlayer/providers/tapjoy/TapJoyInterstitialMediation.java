/*
 * Adapts a Tapjoy placement to the mediation layer's interstitial provider. load registers the
 * adapter with the shared TapJoyMediation manager. If the SDK is not connected, load only starts
 * the connection, and the manager's connect callback calls load again. That second call builds a
 * placement whose listener turns Tapjoy callbacks into mediation events. The listener keeps two
 * flags: loaded answers isLoaded and contentReady gates show.
 */
package com.garmedex.mediationlayer.providers.tapjoy;

import android.app.Activity;

import com.garmedex.mediationlayer.mediationadapters.base.MediationEventsHandler;
import com.garmedex.mediationlayer.mediationadapters.interfaces.GeneralInterface;
import com.garmedex.mediationlayer.mediationadapters.interfaces.NotifyingInterface;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.providers.InterstitialProvider;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

public class TapJoyInterstitialMediation extends InterstitialProvider implements GeneralInterface, NotifyingInterface {

    /**
     * Set by onContentReady and cleared on dismiss; it is the only thing isLoaded reports.
     */
    private boolean loaded = false;
    /**
     * True only between a request that brought content and the next dismiss, so show never calls
     * showContent on an empty placement.
     */
    private boolean contentReady = false;
    /**
     * Replaced by each connected load; show reaches it only when contentReady is true, which needs
     * a request made on this placement.
     */
    private TJPlacement placement;

    @Override
    public void setUp(Config config, boolean userConsent, MediationEventsHandler mediationEventsHandler) {
        // Set before the base setup so that load's addProvider registers with the Tapjoy manager,
        // whose connect callback loops over its providers.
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
        // Registering before connecting lets onConnectSuccess find this adapter and call load on
        // it again.
        providerManager.addProvider(this);
        // The unconnected branch does not call super.load; that runs on the reload made after the
        // connection succeeds.
        if (!Tapjoy.isConnected())
            TapJoyMediation.getInstance().init(context);
        else {
            super.load(context);
            Tapjoy.setActivity(context);
            // Listener object to listen to placement callbacks
            TJPlacementListener listener = new TJPlacementListener() {

                @Override
                public void onRequestSuccess(TJPlacement tjPlacement) {
                    contentReady = true;
                    // contentReady gates show(). A request that succeeds with no content to show
                    // is no fill: it is cleared and the failure reported.
                    if (!placement.isContentAvailable()) {
                        contentReady = false;
                        sendAdEvent("NoAd");
                    }
                }

                @Override
                public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
                    // String concatenation gives the error's text, or "null" when no error object
                    // is passed.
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
                    // Clearing both flags makes isLoaded false and show a no-op until a new load
                    // brings content.
                    loaded = false;
                    contentReady = false;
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
            // The outcome arrives through the listener above: onRequestSuccess or
            // onRequestFailure, then onContentReady when content can be shown.
            placement.requestContent();
        }
    }

    @Override
    public void show(Activity context, String location) {
        setAdLocation(location);
        // Before content is ready, show does nothing and sends no event.
        if (contentReady)
            placement.showContent();
    }

    @Override
    public void providerLoaded(boolean loaded, String reason) {
        // Called with false by the manager's onConnectFailure, with the reason "Tapjoy connection
        // fail"; a true value sends nothing.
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
    public int getName() {
        // Matches the name "1025" that TapJoyMediation gives itself.
        return 1025;
    }
}
