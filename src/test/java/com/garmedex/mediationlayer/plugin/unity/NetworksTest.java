/*
 * Runs each network's adapters through init and that network's SDK classes. For each network, an
 * app key whose settings list only that network is loaded and shown in each format. A second key
 * then makes the first interstitial network fail, checking that the error reaches the listener and
 * the next network loads and shows. Each helper starts a new Game, so the keys of one test do not
 * share state.
 */
package com.garmedex.mediationlayer.plugin.unity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.garmedex.mediationlayer.plugin.unity.Game.BANNER;
import static com.garmedex.mediationlayer.plugin.unity.Game.INTERSTITIAL;
import static com.garmedex.mediationlayer.plugin.unity.Game.REWARDED_VIDEO;

/**
 * Each network's adapters through init and the stand-in of its SDK, as the settings of the app key
 * named after the network list them.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworksTest {

    /**
     * Loads and shows each format of the app, which lists only this network.
     */
    private static void showsEachFormat(String app, String network, boolean banner) throws Exception {
        // Only networks passed with banner true are asked for the banner format as well.
        Game game = banner ? new Game().init(app, "banner", "interstitial", "rewarded_video") : new Game().init(app, "interstitial", "rewarded_video");
        if (banner) {
            game.expect("onMediationTypeLoad " + BANNER);
            UnityPlugin.showBanner(game.activity, "menu");
            // The banner is reported at 320 by 50, the normal banner height.
            game.expect("onShow 0 " + network + " menu 320 50");
        }
        game.expect("onMediationTypeLoad " + INTERSTITIAL);
        UnityPlugin.showInterstitial(game.activity, "level_end");
        // expect only checks that a call is present, so the show, close and reward of a format are
        // not checked for order.
        game.expect("onShow 1 " + network + " level_end 0 0");
        // The interstitial closes without any input from the test, so its close callback arrives
        // on its own.
        game.expect("onClose 1 " + network + " level_end");
        game.expect("onMediationTypeLoad " + REWARDED_VIDEO);
        UnityPlugin.showRewardedVideo(game.activity, "bonus");
        game.expect("onShow 3 " + network + " bonus 0 0");
        game.expect("onClose 3 " + network + " bonus");
        // A rewarded close is followed or preceded by its reward; both must appear for the network
        // to pass.
        game.expect("onReward 3 " + network + " bonus");
    }

    /**
     * The app's first interstitial network fails with the error; the next one loads and shows.
     */
    private static void failsOver(String app, String error, String next) throws Exception {
        // Only the interstitial format is loaded, so the error and the load below both belong to
        // it.
        Game game = new Game().init(app, "interstitial");
        // Errors are reported as the network's readable name, a colon, then the SDK's own reason.
        game.expect("onError 1 " + error);
        game.expect("onMediationTypeLoad " + INTERSTITIAL);
        UnityPlugin.showInterstitial(game.activity, "level_end");
        game.expect("onShow 1 " + next + " level_end 0 0");
    }

    @Test
    public void unityAds() throws Exception {
        showsEachFormat("unityads", "Unity Ads", true);
        failsOver("unityads-fails", "Unity Ads: NoAd", "myTarget");
        // Settings without an app id make the SDK's initialization fail, and this is reported as
        // an interstitial error.
        new Game().init("unityads-noid", "interstitial").expect("onError 1 Unity Ads: INITIALIZE_FAILED");
    }

    @Test
    public void mintegral() throws Exception {
        showsEachFormat("mintegral", "Mintegral", true);
        failsOver("mintegral-fails", "Mintegral: EXCEPTION_UNIT_ID_EMPTY", "myTarget");
    }

    @Test
    public void myTarget() throws Exception {
        showsEachFormat("mytarget", "myTarget", false);
        failsOver("mytarget-fails", "myTarget: No ad for slot 0", "Unity Ads");
    }

    @Test
    public void pangleAndItsInitWithoutAppId() throws Exception {
        showsEachFormat("pangle", "Pangle", false);
        failsOver("pangle-fails", "Pangle: Request params invalid", "myTarget");
    }

    @Test
    public void tapjoyAndItsConnectFailure() throws Exception {
        showsEachFormat("tapjoy", "Tapjoy", false);
        failsOver("tapjoy-fails", "Tapjoy: Tapjoy connection fail", "myTarget");
    }
}
