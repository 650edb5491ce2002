/*
 * Checks init through UnityPlugin. The tests cover which formats load, failure when the backend
 * does not know the app key or cannot be reached, a listener set after the init call, and
 * initTest, which reports success without loading anything.
 */
package com.garmedex.mediationlayer.plugin.unity;

import com.garmedex.mediationlayer.network.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

import static com.garmedex.mediationlayer.plugin.unity.Game.BANNER;
import static com.garmedex.mediationlayer.plugin.unity.Game.INTERSTITIAL;
import static com.garmedex.mediationlayer.plugin.unity.Game.REWARDED_VIDEO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InitTest {

    @Test
    public void initLoadsTheRequestedFormatsOnly() throws Exception {
        // Formats are named in mixed letter case here, and both load, so the names are matched
        // without regard to case.
        Game game = new Game().init("game", "Interstitial", "REWARDED_VIDEO");
        game.expect("onInit true");
        game.expect("onMediationTypeLoad " + INTERSTITIAL);
        game.expect("onMediationTypeLoad " + REWARDED_VIDEO);
        // Only the two named formats count as loaded; the banner, though present in the settings,
        // stays unloaded.
        assertTrue(UnityPlugin.isAdTypeLoaded(INTERSTITIAL));
        assertFalse(UnityPlugin.isAdTypeLoaded(BANNER));
        assertFalse(game.calls.contains("onMediationTypeLoad " + BANNER));
    }

    @Test
    public void anUnknownAppKeyOrNoBackendFailsTheInit() throws Exception {
        // The backend does not know this key, so no settings come back and the init reports false.
        new Game().init("no-such-app", "banner").expect("onInit false");

        Game offline = new Game();
        // Binding port 0 and closing the socket leaves a port that nothing listens on, so the
        // connection is refused and Request returns null.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty(Request.BACKEND_PROPERTY, "http://localhost:" + closed.getLocalPort());
        }
        offline.init("game", "banner").expect("onInit false");
        assertFalse(UnityPlugin.isAdTypeLoaded(BANNER));
    }

    @Test
    public void aListenerSetAfterInitGetsTheLaterCallbacksOnce() throws Exception {
        Game game = new Game();
        // Called with no listener and no formats; the banner loading below shows that the banner
        // format loads without being named.
        UnityPlugin.init(game.activity, "game");
        // Set twice on purpose; the counts of one below show that the second set does not double
        // the deliveries.
        UnityPlugin.setListener(game);
        UnityPlugin.setListener(game);
        game.expect("onInit true");
        game.expect("onMediationTypeLoad " + BANNER);
        assertEquals(1, game.count("onInit true"));
        assertEquals(1, game.count("onMediationTypeLoad " + BANNER));
    }

    @Test
    public void initTestInitsWithoutLoading() throws Exception {
        Game game = new Game();
        UnityPlugin.setListener(game);
        UnityPlugin.initTest(game.activity, "game");
        game.expect("onInit true");
        // A fixed three-second pause, giving any load time to happen before checking that none
        // did.
        Game.await(() -> false);
        assertFalse(UnityPlugin.isAdTypeLoaded(INTERSTITIAL));
        assertFalse(game.calls.stream().anyMatch(call -> call.startsWith("onMediationTypeLoad")));
    }
}
