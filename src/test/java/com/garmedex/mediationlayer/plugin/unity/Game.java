/*
 * Drives the plugin as a game would, for Robolectric tests. Each constructor resets the static
 * state of the plugin, the network SDKs and Analytics through reflection. It then points Request
 * at a shared BackendServer loaded from test-apps.json and builds a fresh activity. The Game is
 * passed as the listener and records every callback as a string in calls. Tests call init or the
 * plugin directly, then use await or expect, which pump the main looper until a recorded call
 * appears.
 */
package com.garmedex.mediationlayer.plugin.unity;

import android.app.Activity;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.garmedex.mediationlayer.GarmeDexMediation;
import com.garmedex.mediationlayer.GarmeDexMediationObject;
import com.garmedex.mediationlayer.analytics.Analytics;
import com.garmedex.mediationlayer.mediationadapters.BannerMediationAdapter;
import com.garmedex.mediationlayer.mediationadapters.InterstitialMediationAdapter;
import com.garmedex.mediationlayer.mediationadapters.RewardedMediationAdapter;
import com.garmedex.mediationlayer.mediationadapters.base.MediationAdapter;
import com.garmedex.mediationlayer.network.Request;
import com.garmedex.mediationlayer.providers.base.BannerPosition;
import com.garmedex.mediationlayer.providers.mintegral.MintegralMediation;
import com.garmedex.mediationlayer.providers.mytarget.MyTargetMediation;
import com.garmedex.mediationlayer.providers.pangle.PangleMediation;
import com.garmedex.mediationlayer.providers.tapjoy.TapJoyMediation;
import com.garmedex.mediationlayer.providers.unityads.UnityAdsMediation;
import com.tapjoy.Tapjoy;
import com.unity3d.ads.UnityAds;
import com.unity3d.player.UnityPlayerActivity;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tests' game: the backend stand-in serving test-apps.json on a free port, an activity, and a
 * listener recording each callback as the game would get it, such as "onShow 1 Unity Ads end 0 0".
 * A new Game starts from a fresh process state, since Robolectric keeps static state between tests.
 */
class Game implements UnityPlugin.UnityPluginListener {
    /**
     * Format codes as the listener's mediationType values carry them, and the first number in each
     * recorded call, so "onShow 1 ..." is an interstitial show.
     */
    static final int BANNER = 0, INTERSTITIAL = 1, REWARDED_VIDEO = 3;
    /**
     * Static so that only one server is started per JVM and every Game shares it; port 0 lets it
     * take a free port.
     */
    static BackendServer backend;

    /**
     * Copy-on-write because callbacks may be appended from other threads while the test thread
     * reads the list with contains and streams.
     */
    final List<String> calls = new CopyOnWriteArrayList<>();
    final Activity activity;

    Game() throws Exception {
        this(UnityPlayerActivity.class);
    }

    Game(Class<? extends Activity> activityClass) throws Exception {
        // Only the first Game builds the server; later ones reuse it and clear its records below.
        if (backend == null) {
            backend = new BackendServer("src/test/resources/test-apps.json", 0);
        }
        // Events an earlier test queued reach the backend before it forgets them.
        Field sender = Analytics.class.getDeclaredField("sender");
        sender.setAccessible(true);
        ((ExecutorService) sender.get(Analytics.INSTANCE)).submit(() -> null).get();
        // Cleared only after the drain above, so the events and impressions seen by a test are its
        // own.
        backend.events.clear();
        backend.impressions.clear();
        // Request reads this property on every call, so a test can still override it after
        // construction, as the offline init test does.
        System.setProperty(Request.BACKEND_PROPERTY, "http://localhost:" + backend.port());
        // Nulling each network manager's shared instance makes the next lookup build a new one,
        // without the providers and config of an earlier test.
        for (Class<?> manager : new Class<?>[]{UnityAdsMediation.class, MintegralMediation.class, PangleMediation.class, TapJoyMediation.class, MyTargetMediation.class}) {
            set(manager, "sharedInstance", null);
        }
        ((Collection<?>) get(UnityAds.class, "listeners")).clear();
        ((Collection<?>) get(UnityAds.class, "readyPlacements")).clear();
        set(Tapjoy.class, "connected", false);
        set(Tapjoy.class, "connecting", false);
        set(TTAdSdk.class, "config", null);
        // A static flag, reset so that a value set by an earlier test does not carry over.
        MediationAdapter.testing = false;
        set(GarmeDexMediation.class, "bannerMediationAdapter", new BannerMediationAdapter());
        set(GarmeDexMediation.class, "interstitialMediationAdapter", new InterstitialMediationAdapter());
        set(GarmeDexMediation.class, "rewardedMediationAdapter", new RewardedMediationAdapter());
        set(GarmeDexMediation.class, "autoFetch", true);
        ((Map<?, ?>) get(GarmeDexMediation.class, "placements")).clear();
        // Drops the earlier Game's listener so that its callbacks cannot land in this Game's
        // calls.
        GarmeDexMediation.clearListener();
        set(UnityPlugin.class, "unityActivity", null);
        set(UnityPlugin.class, "unityPluginListenerStatic", null);
        // With no mediation activity, DeviceInfo falls back to the system orientation until init
        // sets one again.
        GarmeDexMediationObject.INSTANCE.setMediationActivity(null);
        GarmeDexMediationObject.INSTANCE.setUserConsent(false);
        GarmeDexMediationObject.BANNER_POSITION = BannerPosition.BOTTOM;
        // Clearing the cached id makes Analytics obtain it afresh;
        // theUserIdStaysTheSameForThisInstall relies on it coming back unchanged.
        Field userId = Analytics.class.getDeclaredField("userId");
        userId.setAccessible(true);
        userId.set(Analytics.INSTANCE, null);
        // setup drives the activity through its creation lifecycle, so it is resumed and visible
        // before any test calls into the plugin.
        activity = Robolectric.buildActivity(activityClass).setup().get();
    }

    /**
     * Works only on static fields declared directly on the owner, since it reads with a null
     * target and does not look at superclasses.
     */
    static Object get(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /**
     * Same rules as get: a static field declared on the owner, written even when it is private.
     */
    static void set(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Inits through UnityPlugin as the game does and waits for onInit.
     */
    Game init(String appKey, String... formats) {
        UnityPlugin.init(activity, appKey, this, formats);
        // Waits for onInit with either result, so a failing init returns too; the tests check the
        // value with expect.
        await(() -> calls.stream().anyMatch(call -> call.startsWith("onInit")));
        return this;
    }

    /**
     * Runs the main looper until the condition holds, for three seconds at the most.
     */
    static void await(BooleanSupplier condition) {
        // At most 600 rounds of 5 ms sleep, about three seconds plus looper time. It returns
        // quietly when time runs out, so await(() -> false) is a fixed pause and callers must
        // assert themselves.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            // Idling runs the work posted to the main thread, which is how callbacks posted there
            // reach this listener during a test.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits for the call and fails when it does not come.
     */
    void expect(String call) {
        await(() -> calls.contains(call));
        // Fails with the whole list of calls in the message, to show what came instead.
        assertTrue(call + " expected in " + calls, calls.contains(call));
    }

    long count(String call) {
        // Counts exact matches only; tests use it to catch a callback delivered twice.
        return calls.stream().filter(call::equals).count();
    }

    @Override
    public void onInit(boolean success) {
        calls.add("onInit " + success);
    }

    @Override
    public void onMediationTypeLoad(int mediationType) {
        calls.add("onMediationTypeLoad " + mediationType);
    }

    @Override
    public void onError(String description, int mediationType, String location) {
        // The location is not recorded, so an error reads like "onError 1 <network>: <reason>".
        calls.add("onError " + mediationType + " " + description);
    }

    @Override
    public void onClose(int mediationType, String provider, String location) {
        calls.add("onClose " + mediationType + " " + provider + " " + location);
    }

    @Override
    public void onClick(int mediationType, String provider, String location) {
        calls.add("onClick " + mediationType + " " + provider + " " + location);
    }

    @Override
    public void onShow(int mediationType, String provider, String location, int width, int height) {
        // Width and height are recorded too: a normal banner gives "... menu 320 50", and
        // full-screen formats give "0 0".
        calls.add("onShow " + mediationType + " " + provider + " " + location + " " + width + " " + height);
    }

    @Override
    public void onReward(int mediationType, String provider, String location) {
        calls.add("onReward " + mediationType + " " + provider + " " + location);
    }
}
