/*
 * Wraps the Mintegral banner view as a banner provider. setUp reads the ad unit id from the config
 * and binds the shared MintegralMediation manager. load starts the SDK once through that manager,
 * then builds, sizes and loads a fresh MTGBannerView. Load results and clicks arrive through one
 * listener field and are forwarded with sendAdEvent, and a failed load detaches and drops the
 * view. setUp must run before load, because load passes on the unit id that setUp stored.
 */
package com.garmedex.mediationlayer.providers.mintegral;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garmedex.mediationlayer.GarmeDexMediationObject;
import com.garmedex.mediationlayer.mediationadapters.base.MediationEventsHandler;
import com.garmedex.mediationlayer.mediationadapters.interfaces.BannerInterface;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.providers.BannerProvider;
import com.mintegral.msdk.out.BannerAdListener;
import com.mintegral.msdk.out.BannerSize;
import com.mintegral.msdk.out.MTGBannerView;

import java.util.ArrayList;
import java.util.List;

public class MintegralBannerMediation extends BannerProvider implements BannerInterface {

    /**
     * String.valueOf turns a missing config entry into the text "null" rather than a null
     * reference.
     */
    private String key_unitId;
    /**
     * Null until load creates it, and null again after a failed load; it serves both as the loaded
     * flag and as the view handed to the base class.
     */
    private MTGBannerView mtgBannerView;

    @Override
    public void setUp(Config configuration, boolean userConsent, MediationEventsHandler eventsHandler){

        key_unitId = String.valueOf(configuration.get(MintegralMediation.KEY_UNIT_ID));

        // Bound before the base setUp runs, so the shared manager is already in place during that
        // call.
        providerManager = MintegralMediation.getInstance();

        // setup base
        super.setUp(configuration, userConsent, eventsHandler);

    }

    @Override
    public boolean isLoaded(){
        // True as soon as load has created the view, even before the SDK reports success;
        // onLoadFailed resets it to null.
        return mtgBannerView != null;
    }

    @Override
    public void load(Activity mediationActivity){

        super.load(mediationActivity);

        // After the first call the manager's dispatched flag makes this a no-op, so every load can
        // call it.
        MintegralMediation.getInstance().init(mediationActivity);

        // Each load builds a new view and replaces the reference to any earlier one.
        mtgBannerView = new MTGBannerView(mediationActivity);
        BannerSize bannerSize = new BannerSize(5, 320, 50);
        mtgBannerView.init(bannerSize, key_unitId);
        mtgBannerView.setAllowShowCloseBtn(true);	// show the close button
        mtgBannerView.setRefreshTime(15);	// automatic refresh interval in seconds

        mtgBannerView.setBannerAdListener(bannerAdListener);

        // Full width, with a pixel height computed by getBannerHeight.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, getBannerHeight());
        mtgBannerView.setLayoutParams(layoutParams);
        mtgBannerView.load();
    }

    private int getBannerHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        GarmeDexMediationObject.INSTANCE.getMediationActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        boolean tablet = isTablet(GarmeDexMediationObject.INSTANCE.getMediationActivity());
        int bannerHeightInDp = tablet ? BANNER_HEIGHT_LARGE : BANNER_HEIGHT_NORMAL;

        // Converts dp to pixels and truncates; for example, a 50 dp value at density 2.75 gives
        // 137.5, which the cast cuts to 137.
        return (int) (bannerHeightInDp * displayMetrics.density);
    }

    private BannerAdListener bannerAdListener = new BannerAdListener() {
        @Override
        public void onLoadFailed(String errMsg) {
            // called when loading content fails
            sendAdEvent("Error", errMsg);
            if (mtgBannerView != null) {
                // Detaching the listener stops further callbacks from the failed view, and nulling
                // it makes isLoaded false and getViewAd return null.
                mtgBannerView.setBannerAdListener(null);
                mtgBannerView = null;
            }
        }

        @Override
        public void onLoadSuccessed() {
            // called when the content is loaded.
            sendAdEvent("Loaded");
        }

        @Override
        public void onLogImpression() {
            // called when shown the ad。
        }

        @Override
        public void onClick() {
            // called when the ad is clicked
            sendAdEvent("Clicked");
        }

        @Override
        public void showFullScreen() {
            // called when open full screen mode.
        }

        @Override
        public void closeFullScreen() {
            // called when close the full screen mode
        }

        @Override
        public void onLeaveApp() {
            // called when the user leaves the application
        }

        @Override
        public void onCloseBanner() {
            // when closing a banner

        }
    };


    @Override
    protected List<Pair<String, String>> getCustomAnalyticsParams(){
        return new ArrayList<>();
    }

    @Override
    protected ViewGroup getViewAd(){ return mtgBannerView; }

    /**
     * Same id that the shared manager carries as its name string.
     */
    @Override
    public int getName(){ return 1020; }

    @Override
    public boolean hasDependencies() {
        return MintegralMediation.getInstance().hasDependencies();
    }
}
