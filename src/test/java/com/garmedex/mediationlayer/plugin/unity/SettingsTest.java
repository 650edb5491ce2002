/*
 * Checks the plugin's runtime settings: consent reaching the network SDKs before and after init,
 * autoFetch holding back loads, the logging switch, pause and resume forwarded to a loaded
 * provider, and a user id that stays the same.
 */
package com.garmedex.mediationlayer.plugin.unity;

import android.app.Activity;

import com.garmedex.mediationlayer.GarmeDexMediation;
import com.garmedex.mediationlayer.GarmeDexMediationObject;
import com.garmedex.mediationlayer.analytics.Analytics;
import com.garmedex.mediationlayer.mediationadapters.base.MediationAdapter;
import com.garmedex.mediationlayer.providers.InterstitialProvider;
import com.garmedex.mediationlayer.providers.base.LMLProviderStatus;
import com.garmedex.mediationlayer.providers.base.Provider;
import com.garmedex.mediationlayer.utils.Logger;
import com.my.target.common.MyTargetPrivacy;
import com.tapjoy.Tapjoy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.garmedex.mediationlayer.plugin.unity.Game.INTERSTITIAL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void consentGivenAndWithdrawnReachesTheNetworkManagers() throws Exception {
        Game game = new Game();
        // Consent given before init still reaches the SDKs' own consent fields at once.
        UnityPlugin.setUserConsent(game.activity, true);
        assertTrue(GarmeDexMediationObject.INSTANCE.getUserConsent());
        assertEquals(true, Game.get(MyTargetPrivacy.class, "userConsent"));
        // One SDK stores consent as the strings "1" and "0" rather than as a boolean.
        assertEquals("1", Game.get(Tapjoy.class, "userConsent"));

        game.init("game", "interstitial");
        // The overload without an activity, called after init, also reaches both SDKs.
        UnityPlugin.setUserConsent(false);
        assertFalse(GarmeDexMediationObject.INSTANCE.getUserConsent());
        assertEquals(false, Game.get(MyTargetPrivacy.class, "userConsent"));
        assertEquals("0", Game.get(Tapjoy.class, "userConsent"));
    }

    @Test
    public void withAutoFetchOffNothingLoadsUntilItIsTurnedOn() throws Exception {
        Game game = new Game();
        // Turned off before init, so the init itself triggers no load.
        UnityPlugin.setAutoFetch(false);
        game.init("game", "interstitial");
        game.expect("onInit true");
        // A fixed three-second pause, long enough for a load to have happened had autoFetch been
        // on.
        Game.await(() -> false);
        assertFalse(UnityPlugin.isAdTypeLoaded(INTERSTITIAL));
        // Turning autoFetch back on starts the load without another init.
        UnityPlugin.setAutoFetch(true);
        game.expect("onMediationTypeLoad " + INTERSTITIAL);
    }

    @Test
    public void setLoggingTurnsTheLoggerOnAndOff() {
        UnityPlugin.setLogging(true);
        assertTrue(Logger.INSTANCE.isLogging());
        UnityPlugin.setLogging(false);
        assertFalse(Logger.INSTANCE.isLogging());
    }

    @Test
    public void pauseAndResumeReachTheLoadedProviders() throws Exception {
        Game game = new Game().init("game", "interstitial");
        final List<String> calls = new ArrayList<>();
        // A provider that only records its pause and resume calls, so the order of forwarding can
        // be checked.
        Provider provider = new InterstitialProvider() {
            @Override
            public void pause() {
                calls.add("pause");
            }

            @Override
            public void resume() {
                calls.add("resume");
            }

            @Override
            public void show(Activity a, String place) {
            }

            @Override
            public boolean isLoaded() {
                return true;
            }

            @Override
            public int getName() {
                return 0;
            }

            @Override
            public boolean hasDependencies() {
                return true;
            }
        };
        Field status = Provider.class.getDeclaredField("providerStatus");
        status.setAccessible(true);
        // Forced to Ready so that the provider counts as loaded without any SDK behind it.
        status.set(provider, LMLProviderStatus.Ready);
        ((MediationAdapter) Game.get(GarmeDexMediation.class, "interstitialMediationAdapter")).getItems().add(provider);
        UnityPlugin.pause();
        UnityPlugin.resume();
        // onApplicationPause with true acts as pause and with false as resume, as the expected
        // list shows.
        UnityPlugin.onApplicationPause(game.activity, true);
        UnityPlugin.onApplicationPause(game.activity, false);
        // Four calls in order: the direct pause and resume, then the two driven by
        // onApplicationPause.
        assertEquals(Arrays.asList("pause", "resume", "pause", "resume"), calls);
    }

    @Test
    public void theUserIdStaysTheSameForThisInstall() throws Exception {
        Game game = new Game();
        game.init("game", "interstitial");
        String userId = UnityPlugin.getUserId();
        assertFalse(userId.isEmpty());
        assertEquals(userId, UnityPlugin.getUserId());
        // Clears the in-memory id, so the next getUserId must find the same value again without
        // this field.
        Field kept = Analytics.class.getDeclaredField("userId");
        kept.setAccessible(true);
        kept.set(Analytics.INSTANCE, null);
        assertEquals(userId, UnityPlugin.getUserId());
    }
}
