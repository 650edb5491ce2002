package com.garmedex.mediationlayer.plugin.unity;

import android.app.Activity;

import com.garmedex.mediationlayer.GarmeDexMediation;
import com.garmedex.mediationlayer.GarmeDexMediationObject;
import com.garmedex.mediationlayer.MediationType;
import com.garmedex.mediationlayer.analytics.Analytics;
import com.garmedex.mediationlayer.delegates.GarmeDexMediationListener;
import com.garmedex.mediationlayer.mediationadapters.models.Info;
import com.garmedex.mediationlayer.providers.BannerProvider;
import com.garmedex.mediationlayer.providers.base.BannerPosition;
import com.garmedex.mediationlayer.providers.base.BannerSize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Static bridge called from Unity. It holds one activity and one listener for the whole process
 * and forwards every SDK callback to that listener on the activity's UI thread.
 */
public class UnityPlugin{

    /**
     * Set by both init overloads. Every forwarded callback posts through it, so it must be set
     * before the SDK reports anything.
     */
    private static Activity unityActivity;
    private static UnityPluginListener unityPluginListenerStatic;

    /**
     * One shared adapter registered with the SDK. MediationType values cross to Unity as their
     * ordinal, so the enum order must match the numbering the Unity side expects.
     */
    private static final GarmeDexMediationListener LAB_CAVE_MEDIATION_LISTENER = new GarmeDexMediationListener() {
        // The listener is checked when the event arrives, so a listener set later still receives
        // later events.
        @Override
        public void onInit(final boolean state) {
            if (unityPluginListenerStatic != null) {
                unityActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        unityPluginListenerStatic.onInit(state);
                    }
                });
            }
        }

        @Override
        public void onMediationTypeLoad(final MediationType type) {
            if (unityPluginListenerStatic != null) {
                unityActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        unityPluginListenerStatic.onMediationTypeLoad(type.ordinal());
                    }
                });
            }
        }

        @Override
        public void onError(final String description, final MediationType type, final String location) {
            if (unityPluginListenerStatic != null) {
                unityActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        unityPluginListenerStatic.onError(description, type.ordinal(), location);
                    }
                });
            }
        }

        @Override
        public void onClose(final MediationType type, final String provider, final String location) {
            if (unityPluginListenerStatic != null) {
                unityActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        unityPluginListenerStatic.onClose(type.ordinal(), provider, location);
                    }
                });
            }
        }

        @Override
        public void onClick(final MediationType type, final String provider, final String location) {
            if (unityPluginListenerStatic != null) {
                unityActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        unityPluginListenerStatic.onClick(type.ordinal(), provider, location);
                    }
                });
            }
        }

        // Width and height come from the Info map that BannerProvider builds under KEY_WIDTH and
        // KEY_HEIGHT. A missing key reports 0, so a type whose Info lacks those keys reports 0 x
        // 0.
        @Override
        public void onShow(final MediationType type, final String provider, final String location, Info metaInfo) {
            if (unityPluginListenerStatic != null) {
                // Any exception while reading the map, such as a null metaInfo or a value that is
                // not an Integer, means this onShow is not delivered to Unity.
                try {
                    HashMap<String, Object> map = metaInfo.getInfo();
                    int width = 0;
                    if (map.containsKey(BannerProvider.KEY_WIDTH)) {
                        width = (Integer) map.get(BannerProvider.KEY_WIDTH);
                    }
                    int height = 0;
                    if (map.containsKey(BannerProvider.KEY_HEIGHT)) {
                        height = (Integer) map.get(BannerProvider.KEY_HEIGHT);
                    }
                    // These copies are needed because the Runnable can capture only effectively
                    // final locals.
                    final int finalWidth = width;
                    final int finalHeight = height;
                    unityActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            unityPluginListenerStatic.onShow(type.ordinal(), provider, location, finalWidth, finalHeight);
                        }
                    });
                } catch (Exception e) {

                }
            }
        }

        @Override
        public void onReward(final MediationType type, final String provider, final String location) {
            if (unityPluginListenerStatic != null) {
                unityActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        unityPluginListenerStatic.onReward(type.ordinal(), provider, location);
                    }
                });
            }
        }
    };

    /**
     * Init the GarmeDexMediation Mediation
     *
     * @param activity a reference to the Unity Activity
     * @param appKey
     */
    public static void init(Activity activity, String appKey){
        // This overload registers no listener, so nothing reaches Unity until setListener is
        // called.
        GarmeDexMediation.init(activity, appKey);
        unityActivity = activity;
    }

    /**
     * Init the GarmeDexMediation Mediation
     *
     * @param activity a reference to the Unity Activity
     * @param appKey
     * @param unityPluginListener
     * @param garmeDexMediationFormats
     */
    public static void init(Activity activity, String appKey,
                            UnityPluginListener unityPluginListener,
                            String[] garmeDexMediationFormats) {
        // Format names match the AD_FORMAT toString ignoring case, so "banner" maps to BANNER.
        // Unknown names are dropped, a repeated name is added twice, and an empty array
        // initialises with no formats.
        List<GarmeDexMediation.AD_FORMAT> garmeDexMediationSdkFormats = new ArrayList<GarmeDexMediation.AD_FORMAT>();
        for (String format: garmeDexMediationFormats) {
            if (GarmeDexMediation.AD_FORMAT.REWARDED_VIDEO.toString().equalsIgnoreCase(format)) {
                garmeDexMediationSdkFormats.add(GarmeDexMediation.AD_FORMAT.REWARDED_VIDEO);
            } else if (GarmeDexMediation.AD_FORMAT.INTERSTITIAL.toString().equalsIgnoreCase(format)) {
                garmeDexMediationSdkFormats.add(GarmeDexMediation.AD_FORMAT.INTERSTITIAL);
            } else if (GarmeDexMediation.AD_FORMAT.BANNER.toString().equalsIgnoreCase(format)) {
                garmeDexMediationSdkFormats.add(GarmeDexMediation.AD_FORMAT.BANNER);
            }
        }
        // The listener and activity are stored, and the adapter registered, before init. Callbacks
        // fired during init therefore find them already in place.
        unityPluginListenerStatic = unityPluginListener;
        unityActivity = activity;
        // Clearing first keeps the shared adapter registered only once when init or setListener
        // runs again.
        GarmeDexMediation.clearListener();
        GarmeDexMediation.addListener(LAB_CAVE_MEDIATION_LISTENER);
        GarmeDexMediation.init(activity, appKey, garmeDexMediationSdkFormats.toArray(new GarmeDexMediation.AD_FORMAT[garmeDexMediationSdkFormats.size()]));
    }

    /**
     * Init the GarmeDexMediation Mediation with test on
     *
     * @param activity a reference to the Unity Activity
     * @param appKey
     */
    public static void initTest(Activity activity, String appKey){
        // Stores the activity, as the init overloads do: callbacks and setUserConsent(boolean) go
        // through it.
        GarmeDexMediation.initTest(activity, appKey);
        unityActivity = activity;
    }

    /**
     * Show Banner of a given ad location
     *
     * @param activity a reference to the Unity Activity
     * @param location
     */
    public static void showBanner(Activity activity, String location){
        GarmeDexMediation.showBanner(activity, location);
    }

    /**
     * Show Banner of a given ad location and a given extra params: banner position and size
     *
     * @param activity a reference to the Unity Activity
     * @param location
     * @param bannerPosition
     * @param bannerAdSize
     */
    public static void showBanner(Activity activity, String location, int bannerPosition, int bannerAdSize) {
        // Both ints are ordinals into BannerSize and BannerPosition. An out-of-range value throws
        // ArrayIndexOutOfBoundsException before anything is shown. The values are global statics,
        // so they also apply to later showBanner(activity, location) calls.
        GarmeDexMediationObject.BANNER_SIZE = BannerSize.values()[bannerAdSize];
        GarmeDexMediationObject.BANNER_POSITION = BannerPosition.values()[bannerPosition];
        GarmeDexMediation.showBanner(activity, location);
    }

    /**
     * Clear GarmeDexMediation banner
     *
     * @param activity a reference to the Unity Activity
     */
    public static void hideBanner(Activity activity){
        GarmeDexMediation.hideBanner(activity);
    }

    /**
     * Show Interstitial of a given location
     *
     * @param activity a reference to the Unity Activity
     * @param location
     */
    public static void showInterstitial(Activity activity, String location){
        GarmeDexMediation.showInterstitial(activity, location);
    }


    /**
     * Show Video of a given location
     *
     * @param activity a reference to the Unity Activity
     * @param location
     */
    public static void showVideo(Activity activity, String location){
        // Video adapters are listed with the interstitial ones, so videos show through that adapter.
        GarmeDexMediation.showInterstitial(activity, location);
    }

    /**
     * Show Rewarded Video of a given location
     *
     * @param activity a reference to the Unity Activity
     * @param location
     */
    public static void showRewardedVideo(Activity activity, String location){
        GarmeDexMediation.showRewardedVideo(activity, location);
    }

    public static void pause() {
        GarmeDexMediation.pause();
    }

    public static void resume() {
        GarmeDexMediation.resume();
    }

    /**
     * Check if an Ad type is loaded for a given mediation type
     *
     * @param mediationType
     *
     * @return true if the mediation type is loaded
     */
    public static boolean isAdTypeLoaded(int mediationType){
        // An index at or past the number of MediationType values returns false.
        if(mediationType < MediationType.values().length) {
            MediationType type = MediationType.values()[mediationType];
            return GarmeDexMediation.isAdTypeLoaded(type);
        }
        return false;
    }

     /**
     * Check if an ad placement is capped
     *
     * @param location
     * @param mediationType
     *
     * @return true if ad placement is capped
     */
    public static boolean isAdLocationCapped(String location, int mediationType){
        // mediationType uses the same ordinal numbering that the callbacks report.
        return GarmeDexMediation.isAdLocationCapped(location, MediationType.values()[mediationType]);
    }

    /**
     * Enable logging. Set it to false for the Release and Live.
     *
     * @param enable enable/disable logging
     */
    public static void setLogging(boolean enable){
        GarmeDexMediation.setLogging(enable);
    }

    /**
     * Sets User Consent
     *
     * @param consent User Consent
     */
    public static void setUserConsent(boolean consent) {
        // This relies on the activity stored by init.
        setUserConsent(unityActivity, consent);
    }

    public static void setUserConsent(final Activity activity, final boolean consent) {
        GarmeDexMediation.setUserConsent(activity, consent);
    }

    /**
     * Enable or disable the auto-fetch the networks SDK
     *
     * @param fetch enable/disable auto-fetch
     */
    public static void setAutoFetch(boolean fetch) {
        GarmeDexMediation.setAutoFetch(fetch);
    }

    /**
     * Setup the UnityPluginListener
     *
     * @param unityPluginListener See UnityPlugin.UnityPluginListener for the list of callbacks
     */
    public static void setListener(UnityPluginListener unityPluginListener){
        // Replaces any earlier listener. Clear-then-add keeps the shared adapter registered once.
        unityPluginListenerStatic = unityPluginListener;
        GarmeDexMediation.clearListener();
        GarmeDexMediation.addListener(LAB_CAVE_MEDIATION_LISTENER);

    }

    /**
     * Setup the name of the Ad Placements for the banner
     *
     * @param placements ArrayList of String containing the name of the Ad Placements
     */
    public static void setBannerAdPlacements(ArrayList<String> placements){
        GarmeDexMediation.setBannerAdPlacements(placements);
    }

    /**
     * Setup the name of the Ad Placements for the interstitial
     *
     * @param placements ArrayList of String containing the name of the Ad Placements
     */
    public static void setInterstitialAdPlacements(ArrayList<String> placements){
        GarmeDexMediation.setInterstitialAdPlacements(placements);
    }

    /**
     * Setup the name of the Ad Placements for the rewarded video
     *
     * @param placements ArrayList of String containing the name of the Ad Placements
     */
    public static void setRewardedAdPlacements(ArrayList<String> placements){
        GarmeDexMediation.setRewardedAdPlacements(placements);
    }

    public static void onApplicationPause(Activity activity, boolean pause) {
        // true maps to GarmeDexMediation.pause and false to resume.
        if (pause) {
            GarmeDexMediation.pause();
        } else {
            GarmeDexMediation.resume();
        }
    }

    /**
     * GarmeDexMediationListener of native callbacks
     */
    interface UnityPluginListener {
        void onInit(boolean success);

        void onMediationTypeLoad(int mediationType);

        /**
         * Called when an error occurred
         *
         * @param description error description
         * @param mediationType mediation type
         * @param location location
         */
        void onError(String description, int mediationType, String location);

        /**
         * Called when a Mediation Type was closed
         *
         * @param mediationType see MediationType for the list of types
         * @param location location
         */
        void onClose(int mediationType, String provider, String location);

        /**
         * Called when a Mediation Type was clicked
         *
         * @param mediationType see MediationType for the list of types
         * @param provider provider name
         * @param location location
         */
        void onClick(int mediationType, String provider, String location);

        /**
         * Called when a Mediation Type was shown
         *
         * @param mediationType see MediationType for the list of types
         * @param location location
         */
        void onShow(int mediationType, String provider, String location, int width, int height);

        /**
         * Called when a Mediation Reward was earned
         *
         * @param mediationType see MediationType for the list of types
         * @param location
         */
        void onReward(int mediationType, String provider, String location);
    }

    /**
     * Get user id
     *
     * @return user id
     */
    public static String getUserId() {
        return Analytics.INSTANCE.getUserId();
    }
}
