/*
 * Runs Mintegral interstitial video ads as an interstitial provider. setUp copies the app id, app
 * key and unit id from the config and binds the shared MintegralMediation manager. load starts the
 * SDK once through that manager, then creates and loads a new video handler for the unit. The
 * listener field turns SDK callbacks into ad events, and when the ad is shown it tries to read the
 * campaign's package name from the handler, falling back to a bare event. show depends on a
 * handler created by an earlier load.
 */
package com.garmedex.mediationlayer.providers.mintegral;

import android.app.Activity;

import com.garmedex.mediationlayer.mediationadapters.base.MediationEventsHandler;
import com.garmedex.mediationlayer.mediationadapters.interfaces.GeneralInterface;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.providers.InterstitialProvider;
import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;

import java.util.ArrayList;

public class MintegralInterstitialMediation extends InterstitialProvider implements GeneralInterface {

    private String key_appId;
    private String key_appKey;
    private String key_unitId;
    private MTGInterstitialVideoHandler mMtgInterstitialVideoHandler;

    @Override
    public void setUp(Config configuration, boolean userConsent, MediationEventsHandler eventsHandler){

        // parse params from config
        key_appId = String.valueOf(configuration.get(MintegralMediation.KEY_APP_ID));
        key_appKey = String.valueOf(configuration.get(MintegralMediation.KEY_APP_KEY));
        key_unitId = String.valueOf(configuration.get(MintegralMediation.KEY_UNIT_ID));

        providerManager = MintegralMediation.getInstance();

        // setup base
        super.setUp(configuration, userConsent, eventsHandler);

    }

    @Override
    public boolean isLoaded(){
        // Needs both a handler and the SDK's ready state, so it stays false between load and
        // onVideoLoadSuccess, and after a failed load.
        return mMtgInterstitialVideoHandler != null && mMtgInterstitialVideoHandler.isReady();
    }

    @Override
    public void load(Activity mediationActivity){

        super.load(mediationActivity);

        MintegralMediation.getInstance().init(mediationActivity);

        // A new handler for each load; any earlier one is dropped.
        mMtgInterstitialVideoHandler = new MTGInterstitialVideoHandler(mediationActivity, key_unitId);
        mMtgInterstitialVideoHandler.setInterstitialVideoListener(interstitialVideoListener);
        mMtgInterstitialVideoHandler.load();
    }

    @Override
    public void show(Activity mediationActivity, String placementName){
        // Uses the handler from the latest load; the activity and placement arguments are not
        // passed on.
        mMtgInterstitialVideoHandler.show();
    }

    private InterstitialVideoListener interstitialVideoListener = new InterstitialVideoListener() {
        // Only onVideoLoadSuccess reports Loaded; this earlier callback is ignored.
        @Override
        public void onLoadSuccess(String bidInfo) {}

        @Override
        public void onVideoLoadSuccess(String unitId) {
            sendAdEvent("Loaded");
        }

        @Override
        public void onVideoLoadFail(String error) {
            sendAdEvent("Error", error);
            // Clearing the handler keeps isLoaded false until the next load.
            mMtgInterstitialVideoHandler = null;
        }

        @Override
        public void onVideoAdClicked(String unitId) {
            sendAdEvent("Clicked");
        }

        @Override
        public void onVideoComplete(String unitId) {}

        @Override
        public void onAdShow() {
            try {
                // read the shown campaign's package name from the SDK's internal fields
                Object controller = getImp(mMtgInterstitialVideoHandler, mMtgInterstitialVideoHandler.getClass(), "a");
                // Walks the fields named a, then g, then a on each object in turn.
                Object campaignHolder = getImp(controller, controller.getClass(), "g");
                Object campaigns = getImp(campaignHolder, campaignHolder.getClass(), "a");
                // Any failure along the way, such as a null field, a wrong type or an empty list
                // at get(0), lands in the catch and sends Presented without the package name.
                String packageName = ((CampaignEx) ((ArrayList) campaigns).get(0)).getPackageName();
                sendAdEvent("Presented", packageName);
            } catch (Exception e) {
                sendAdEvent("Presented");
            }
        }

        @Override
        public void onEndcardShow(String unitId) {}

        @Override
        public void onShowFail(String error) {
            sendAdEvent("Error", error);
        }

        @Override
        public void onAdClose(boolean isCompleteView) {
            // Sent the same way whether or not the video was watched to the end.
            sendAdEvent("closed");
        }
    };

    @Override
    public int getName(){ return 1020; }

    @Override
    public boolean hasDependencies() {
        return MintegralMediation.getInstance().hasDependencies();
    }
}
