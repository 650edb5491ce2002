/*
 * Runs Mintegral rewarded video ads as a rewarded provider. setUp stores the unit id and binds the
 * shared MintegralMediation manager. load clears the reward flag, starts the SDK once through that
 * manager, and creates and loads a new reward video handler. Callbacks on the listener field
 * become ad events. Closing the ad reports either a reward or a plain close, depending on whether
 * the video was watched to the end.
 */
package com.garmedex.mediationlayer.providers.mintegral;

import android.app.Activity;

import com.garmedex.mediationlayer.mediationadapters.base.MediationEventsHandler;
import com.garmedex.mediationlayer.mediationadapters.interfaces.GeneralInterface;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.providers.RewardedProvider;
import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;

import java.util.ArrayList;

public class MintegralRewardedMediation extends RewardedProvider implements GeneralInterface {

    private String key_unitId;
    private MTGRewardVideoHandler mtgRewardVideoHandler;

    @Override
    public void setUp(Config configuration, boolean userConsent, MediationEventsHandler eventsHandler){

        // parse params from config
        key_unitId = String.valueOf(configuration.get(MintegralMediation.KEY_UNIT_ID));

        providerManager = MintegralMediation.getInstance();

        // setup base
        super.setUp(configuration, userConsent, eventsHandler);

    }

    @Override
    public boolean isLoaded(){
        // False until the SDK marks the handler ready, and false after a failed load clears it.
        return mtgRewardVideoHandler != null && mtgRewardVideoHandler.isReady();
    }

    @Override
    public void load(Activity mediationActivity){

        super.load(mediationActivity);
        // Cleared before every load so that a reward from an earlier ad does not carry over.
        userRewarded = false;

        MintegralMediation.getInstance().init(mediationActivity);

        mtgRewardVideoHandler = new MTGRewardVideoHandler(mediationActivity, key_unitId);
        mtgRewardVideoHandler.setRewardVideoListener(rewardVideoListener);
        mtgRewardVideoHandler.load();
    }

    @Override
    public void show(Activity mediationActivity, String placementName){
        // Shows the handler from the latest load with the fixed argument "1"; the placement name
        // is not used.
        mtgRewardVideoHandler.show("1");
    }

    private RewardVideoListener rewardVideoListener = new RewardVideoListener() {
        @Override
        public void onLoadSuccess(String unitId) {}

        @Override
        public void onVideoLoadSuccess(String unitId) {
            sendAdEvent("Loaded");
        }

        @Override
        public void onVideoLoadFail(String error) {
            sendAdEvent("Error", error);
            // Dropping the handler keeps isLoaded false until the next load.
            mtgRewardVideoHandler = null;
        }

        @Override
        public void onAdShow() {
            try {
                    // read the shown campaign's package name from the SDK's internal fields
                    Object controller = getImp(mtgRewardVideoHandler, mtgRewardVideoHandler.getClass(), "a");
                    // Same field walk as the interstitial provider: a, then g, then a. Any
                    // failure, including an empty list at get(0), falls back to a Presented event
                    // with no package name.
                    Object campaignHolder = getImp(controller, controller.getClass(), "g");
                    Object campaigns = getImp(campaignHolder, campaignHolder.getClass(), "a");
                String packageName = ((CampaignEx) ((ArrayList) campaigns).get(0)).getPackageName();
                sendAdEvent("Presented", packageName);
            } catch (Exception e) {
                sendAdEvent("Presented");
            }
        }

        @Override
        public void onEndcardShow(String unitId) {}

        @Override
        public void onVideoComplete(String unitId) {}

        @Override
        public void onShowFail(String error) {
            sendAdEvent("Error", error);
        }

        @Override
        public void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount) {
            // A completed view sends only Reward and no closed event; the reward name and amount
            // from the SDK are not forwarded.
            if(isCompleteView){
                sendAdEvent("Reward");
            } else {
                sendAdEvent("closed");
            }
        }

        @Override
        public void onVideoAdClicked(String unitId) {
            sendAdEvent("Clicked");
        }
    };

    @Override
    public int getName(){ return 1020; }

    @Override
    public boolean hasDependencies() {
        return MintegralMediation.getInstance().hasDependencies();
    }
}
