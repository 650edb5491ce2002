/*
 * The game's part: Robolectric creates the app from the manifest and opens the Unity activity, and
 * the game calls UnityPlugin as its C# does through Unity's Java bridge, against the backend
 * stand-in serving stubs/apps.json, printing each callback on a line of its own. In that data the
 * first interstitial (myTarget) and the first rewarded network (Tapjoy) have no fill, so the
 * mediation moves on to Unity Ads and Pangle.
 * Run: mvn test -Pexample
 */
import android.app.Activity;
import android.os.Looper;

import com.garmedex.mediationlayer.network.Request;
import com.garmedex.mediationlayer.plugin.unity.UnityPlugin;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnityGameExample {
    private static final int BANNER = 0, INTERSTITIAL = 1, REWARDED_VIDEO = 3;

    @Test
    public void play() throws Exception {
        BackendServer backend = new BackendServer("stubs/apps.json", 0);
        System.setProperty(Request.BACKEND_PROPERTY, "http://localhost:" + backend.port());
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        System.out.println("app: " + RuntimeEnvironment.getApplication().getClass().getName() + ", activity: " + activity.getClass().getName());

        // Unity's AndroidJavaProxy is a dynamic proxy of the listener interface, called by name.
        Class<?> listenerType = Class.forName("com.garmedex.mediationlayer.plugin.unity.UnityPlugin$UnityPluginListener");
        Object listener = Proxy.newProxyInstance(listenerType.getClassLoader(), new Class<?>[]{listenerType},
                (proxy, method, args) -> {
                    System.out.println("callback " + method.getName() + " " + Arrays.toString(args));
                    return null;
                });

        UnityPlugin.setLogging(false);
        UnityPlugin.setUserConsent(activity, true);
        UnityPlugin.setBannerAdPlacements(new ArrayList<>(Arrays.asList("menu")));
        UnityPlugin.setInterstitialAdPlacements(new ArrayList<>(Arrays.asList("level_end", "pause")));
        UnityPlugin.setRewardedAdPlacements(new ArrayList<>(Arrays.asList("extra_life")));
        UnityPlugin.class.getMethod("init", Activity.class, String.class, listenerType, String[].class)
                .invoke(null, activity, "demo-app", listener, new String[]{"banner", "interstitial", "rewarded_video"});
        await(() -> UnityPlugin.isAdTypeLoaded(BANNER) && UnityPlugin.isAdTypeLoaded(INTERSTITIAL) && UnityPlugin.isAdTypeLoaded(REWARDED_VIDEO));
        System.out.println("user id: " + UnityPlugin.getUserId());

        System.out.println("game: showBanner menu");
        UnityPlugin.showBanner(activity, "menu");
        await(() -> false);
        System.out.println("game: hideBanner");
        UnityPlugin.hideBanner(activity);

        for (int level = 1; level <= 2; level++) {
            System.out.println("game: showInterstitial level_end, capped before: " + UnityPlugin.isAdLocationCapped("level_end", INTERSTITIAL));
            UnityPlugin.showInterstitial(activity, "level_end");
            await(() -> false);
            await(() -> UnityPlugin.isAdTypeLoaded(INTERSTITIAL));
        }
        System.out.println("game: level_end capped: " + UnityPlugin.isAdLocationCapped("level_end", INTERSTITIAL));

        System.out.println("game: showRewardedVideo extra_life");
        UnityPlugin.showRewardedVideo(activity, "extra_life");
        await(() -> false);
        await(() -> UnityPlugin.isAdTypeLoaded(REWARDED_VIDEO));
        backend.stop();
    }

    /**
     * Runs the app's main looper until the condition holds, or for a second when it never does.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
