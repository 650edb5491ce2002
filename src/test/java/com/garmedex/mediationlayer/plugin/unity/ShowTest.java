/*
 * Robolectric tests of the Unity plugin's show and hide calls. Most tests build a Game, init it
 * with an app key and an ad type, and wait for the load callback. They then call UnityPlugin and
 * check two things: the listener calls recorded as strings in game.calls, and the views or popup
 * windows left on screen. Clicks, starts and skips are fed straight into the Unity Ads listener
 * that the UnityAdsMediation singleton holds, read by reflection. The last two tests check failed
 * loads across the networks, and that nothing shows before a load or at the "pause" placement.
 */
package com.garmedex.mediationlayer.plugin.unity;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.garmedex.mediationlayer.GarmeDexMediationBannerView;
import com.garmedex.mediationlayer.providers.base.BannerPosition;
import com.garmedex.mediationlayer.providers.unityads.UnityAdsMediation;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import static com.garmedex.mediationlayer.plugin.unity.Game.BANNER;
import static com.garmedex.mediationlayer.plugin.unity.Game.INTERSTITIAL;
import static com.garmedex.mediationlayer.plugin.unity.Game.REWARDED_VIDEO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShowTest {

    /**
     * Robolectric's shadow of the application keeps the most recently shown PopupWindow, so this
     * is called again after each show rather than reusing an earlier result.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * The gravity passed when the popup was shown ends up in the window layout params of the root
     * view that wraps the popup's content, so it is read from there.
     */
    private static int gravity(PopupWindow popup) {
        return ((WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams()).gravity;
    }

    /**
     * The listener that the Unity Ads manager gave the SDK, to play a user's click or skip.
     */
    private static IUnityAdsExtendedListener unityAdsListener() throws Exception {
        // The private field is looked up by name, so renaming it in UnityAdsMediation makes this
        // throw NoSuchFieldException; the listener read is whichever one the singleton holds at
        // that moment.
        Field field = UnityAdsMediation.class.getDeclaredField("unityAdsExtendedListener");
        field.setAccessible(true);
        return (IUnityAdsExtendedListener) field.get(UnityAdsMediation.getInstance());
    }

    @Test
    public void aBannerShowsInAPopupOnTheUnityActivityAtTheBottomOrTop() throws Exception {
        Game game = new Game().init("game", "banner");
        game.expect("onMediationTypeLoad " + BANNER);
        UnityPlugin.showBanner(game.activity, "menu");
        // A banner show ends in its size, 320 by 50, where the full-screen shows below end in 0 0.
        game.expect("onShow 0 Unity Ads menu 320 50");
        PopupWindow bottom = popup();
        assertTrue(bottom.isShowing());
        // With no position given, showBanner puts the popup at the bottom; the TOP call further
        // down passes the position as the enum's ordinal plus an extra 0.
        assertEquals(Gravity.BOTTOM | Gravity.START, gravity(bottom));
        UnityPlugin.hideBanner(game.activity);
        // Hiding must dismiss this same popup object, not just a newer one.
        assertFalse(bottom.isShowing());

        UnityPlugin.showBanner(game.activity, "menu", BannerPosition.TOP.ordinal(), 0);
        assertTrue(popup().isShowing());
        assertEquals(Gravity.TOP | Gravity.START, gravity(popup()));
    }

    @Test
    public void aBannerOnAPlainActivityGoesIntoTheContentFrame() throws Exception {
        // With a plain Activity in place of the activity Game() uses, the banner goes into the
        // content frame as its last child instead of into a popup.
        Game game = new Game(Activity.class).init("game", "banner");
        game.expect("onMediationTypeLoad " + BANNER);
        ViewGroup content = game.activity.findViewById(android.R.id.content);
        UnityPlugin.showBanner(game.activity, "menu");
        // This is checked as soon as showBanner returns, before onShow is awaited, so the view
        // must be added synchronously.
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof GarmeDexMediationBannerView);
        game.expect("onShow 0 Unity Ads menu 320 50");
        UnityPlugin.hideBanner(game.activity);
        assertFalse(content.getChildAt(content.getChildCount() - 1) instanceof GarmeDexMediationBannerView);
    }

    @Test
    public void anInterstitialOrVideoShowsClosesAndTheNextLoads() throws Exception {
        Game game = new Game().init("game", "interstitial");
        game.expect("onMediationTypeLoad " + INTERSTITIAL);
        UnityPlugin.showInterstitial(game.activity, "level_end");
        game.expect("onClose 1 Unity Ads level_end");
        // The show has to be the call recorded right before the close, with nothing between them.
        assertEquals(game.calls.indexOf("onClose 1 Unity Ads level_end") - 1, game.calls.indexOf("onShow 1 Unity Ads level_end 0 0"));
        // A close starts the next load, so the load callback must arrive twice: once from init and
        // once after the close.
        Game.await(() -> game.count("onMediationTypeLoad " + INTERSTITIAL) == 2);
        assertEquals(2, game.count("onMediationTypeLoad " + INTERSTITIAL));

        UnityPlugin.showVideo(game.activity, "menu");
        game.expect("onShow 1 Unity Ads menu 0 0");
        game.expect("onClose 1 Unity Ads menu");
        // Unity's own placement id here is "video", yet the click is expected under "menu", the
        // placement of the last show.
        unityAdsListener().onUnityAdsClick("video");
        game.expect("onClick 1 Unity Ads menu");
    }

    @Test
    public void aCompletedRewardedVideoRewardsAndASkippedOneDoesNot() throws Exception {
        Game game = new Game().init("game", "rewarded_video");
        game.expect("onMediationTypeLoad " + REWARDED_VIDEO);
        UnityPlugin.showRewardedVideo(game.activity, "bonus");
        game.expect("onShow 3 Unity Ads bonus 0 0");
        game.expect("onClose 3 Unity Ads bonus");
        game.expect("onReward 3 Unity Ads bonus");

        // Waits for the reload after the first close; the start and finish below then go straight
        // into the SDK listener, with no showRewardedVideo call.
        Game.await(() -> UnityPlugin.isAdTypeLoaded(REWARDED_VIDEO));
        unityAdsListener().onUnityAdsStart("rewardedVideo");
        Game.await(() -> game.count("onShow 3 Unity Ads bonus 0 0") == 2);
        ((IUnityAdsListener) unityAdsListener()).onUnityAdsFinish("rewardedVideo", UnityAds.FinishState.SKIPPED);
        // The skipped finish closes the ad a second time but adds no reward, so the reward count
        // stays at the 1 from the completed show.
        Game.await(() -> game.count("onClose 3 Unity Ads bonus") == 2);
        assertEquals(2, game.count("onClose 3 Unity Ads bonus"));
        assertEquals(1, game.count("onReward 3 Unity Ads bonus"));
    }

    @Test
    public void failedLoadsMoveToTheNextNetworkUntilTheLapsEnd() throws Exception {
        Game game = new Game().init("all-fail", "interstitial");
        // By the time the backend has the REQUEST_AN_FAIL event, each network is expected to have
        // failed exactly twice. Mintegral's error text is the one its load reports for an empty or
        // "null" unit id.
        Game.await(() -> Game.backend.events.stream().anyMatch(event -> event.contains("REQUEST_AN_FAIL")));
        assertEquals(2, game.count("onError 1 myTarget: No ad for slot 0"));
        assertEquals(2, game.count("onError 1 Mintegral: EXCEPTION_UNIT_ID_EMPTY"));
        // Asserted again because Game.await does not fail by itself: the last test waits on a
        // condition that is never true and still goes on.
        assertTrue(Game.backend.events.stream().anyMatch(event -> event.contains("REQUEST_AN_FAIL")));
        assertFalse(UnityPlugin.isAdTypeLoaded(INTERSTITIAL));
    }

    @Test
    public void nothingShowsBeforeALoadOrAtAnInactivePlacement() throws Exception {
        // Shows are called after setListener but before init, so no ad is loaded and none may
        // show.
        Game game = new Game();
        UnityPlugin.setListener(game);
        UnityPlugin.showBanner(game.activity, "menu");
        UnityPlugin.showInterstitial(game.activity, "level_end");
        UnityPlugin.showRewardedVideo(game.activity, "bonus");

        // The placement list is set before init; "pause" is on it, yet the show below must still
        // not happen.
        UnityPlugin.setInterstitialAdPlacements(new ArrayList<>(Arrays.asList("level_end", "pause")));
        game.init("game", "interstitial");
        game.expect("onMediationTypeLoad " + INTERSTITIAL);
        UnityPlugin.showInterstitial(game.activity, "pause");
        // A condition that never holds makes await use its whole wait, giving any late onShow time
        // to arrive before the check.
        Game.await(() -> false);
        // The message is the full call list, so a failure shows what was recorded.
        assertFalse(game.calls.toString(), game.calls.stream().anyMatch(call -> call.startsWith("onShow")));
        // Since nothing showed, the loaded interstitial is not used up and stays loaded.
        assertTrue(UnityPlugin.isAdTypeLoaded(INTERSTITIAL));
    }
}
