/*
 * Checks that declared placements are counted and capped through the backend. It also checks that
 * load and show events reach the backend with app, user, network, type, placement and impression
 * fields.
 */
package com.garmedex.mediationlayer.plugin.unity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static com.garmedex.mediationlayer.plugin.unity.Game.INTERSTITIAL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PlacementsAndAnalyticsTest {

    @Test
    public void aPlacementWithCappingTwoIsCappedAfterTheSecondShowAndOneWithoutNeverAsks() throws Exception {
        Game game = new Game();
        // Set before init so that level_end is sent in the settings request; menu is never
        // declared.
        UnityPlugin.setInterstitialAdPlacements(new ArrayList<>(Arrays.asList("level_end")));
        game.init("game", "interstitial");
        game.expect("onMediationTypeLoad " + INTERSTITIAL);
        UnityPlugin.showInterstitial(game.activity, "menu");
        // A show at an undeclared placement still plays and closes.
        game.expect("onClose 1 Unity Ads menu");
        // After each close the interstitial is loaded again, so the count of loads tells when the
        // next show can start.
        Game.await(() -> game.count("onMediationTypeLoad " + INTERSTITIAL) == 2);
        // The undeclared menu show sent no capping request, so nothing was counted.
        assertTrue(Game.backend.impressions.isEmpty());

        UnityPlugin.showInterstitial(game.activity, "level_end");
        // The backend keys impressions as app/TYPE/placement.
        Game.await(() -> Game.backend.impressions.containsKey("game/INTERSTITIAL/level_end"));
        game.expect("onClose 1 Unity Ads level_end");
        // One impression is below the limit of two set for level_end, so it is not capped yet.
        assertFalse(UnityPlugin.isAdLocationCapped("level_end", INTERSTITIAL));
        Game.await(() -> game.count("onMediationTypeLoad " + INTERSTITIAL) == 3);
        UnityPlugin.showInterstitial(game.activity, "level_end");
        // The second impression brings the count to two, the backend answers true, and the plugin
        // then reports the placement capped.
        Game.await(() -> UnityPlugin.isAdLocationCapped("level_end", INTERSTITIAL));
        assertTrue(UnityPlugin.isAdLocationCapped("level_end", INTERSTITIAL));
        assertEquals(2, (int) Game.backend.impressions.get("game/INTERSTITIAL/level_end"));
        // A placement that never sends capping requests is never reported capped.
        assertFalse(UnityPlugin.isAdLocationCapped("menu", INTERSTITIAL));
    }

    @Test
    public void theEventsOfALoadAndAShowReachTheBackend() throws Exception {
        Game game = new Game().init("game", "interstitial");
        game.expect("onMediationTypeLoad " + INTERSTITIAL);
        UnityPlugin.showInterstitial(game.activity, "level_end");
        // Waits until a posted event body contains the SHOW event name, since events are sent off
        // the main thread.
        Game.await(() -> Game.backend.events.stream().anyMatch(event -> event.contains("\"SHOW\"")));
        JSONObject loaded = null, shown = null;
        for (String event : Game.backend.events) {
            JSONObject json = new JSONObject(event);
            // Keeps the first successful load and the last show.
            if (json.getString("event").equals("REQUEST_SUCCESSFUL") && loaded == null) {
                loaded = json;
            } else if (json.getString("event").equals("SHOW")) {
                shown = json;
            }
        }
        assertEquals("Unity Ads", loaded.getString("network"));
        assertEquals("game", shown.getString("app"));
        assertEquals(UnityPlugin.getUserId(), shown.getString("user"));
        assertEquals("Unity Ads", shown.getString("network"));
        assertEquals("INTERSTITIAL", shown.getString("type"));
        assertEquals("level_end", shown.getString("placement"));
        assertFalse(shown.getString("imp").isEmpty());
        // Code 4 is past the last format code (3); the plugin answers false for it.
        assertFalse("no type past the last", UnityPlugin.isAdTypeLoaded(4));
    }
}
