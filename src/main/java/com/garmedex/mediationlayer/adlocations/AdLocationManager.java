/*
 * Keeps the backend's per-placement rules in one map keyed by type and name, which setPlacements
 * rebuilds as a whole and the query methods read. Each query treats an unknown placement as
 * active, uncapped, with no capping limit and no campaigns, so a game may use names the settings
 * never mention. The capped flag is the only value changed after loading, through
 * setPlacementCappingStatus.
 */
package com.garmedex.mediationlayer.adlocations;

import com.garmedex.mediationlayer.MediationType;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The placements' settings from the backend, per type. A placement the settings do not name is
 * active, with no capping and no campaign.
 */
public enum AdLocationManager {
    INSTANCE;

    private static final class Placement {
        boolean active;
        int capping;
        /**
         * Volatile, because this flag is written after the placement is stored and may be read on
         * another thread. The other fields are written only before the put.
         */
        volatile boolean capped;
        final List<String> campaigns = new ArrayList<>();
    }

    /**
     * A ConcurrentHashMap lets reads from any thread run while setPlacements rebuilds the map.
     */
    private final Map<String, Placement> placements = new ConcurrentHashMap<>();

    /**
     * Replaces the placements with those of the settings: {"TYPE": {"name": {"active", "capping",
     * "capped", "campaigns"}}}.
     */
    public void setPlacements(JSONObject settings) {
        // Clearing first means a null or empty settings object leaves no placements, and every
        // query then falls back to its defaults.
        placements.clear();
        if (settings == null) {
            return;
        }
        // Only keys that name a MediationType are read; any other top-level key is ignored.
        for (MediationType type : MediationType.values()) {
            JSONObject ofType = settings.optJSONObject(type.name());
            if (ofType == null) {
                continue;
            }
            for (Iterator<String> names = ofType.keys(); names.hasNext(); ) {
                String name = names.next();
                JSONObject values = ofType.optJSONObject(name);
                Placement placement = new Placement();
                // Missing values default to active, capping 0 and not capped.
                placement.active = values.optBoolean("active", true);
                placement.capping = values.optInt("capping", 0);
                placement.capped = values.optBoolean("capped", false);
                JSONArray campaigns = values.optJSONArray("campaigns");
                for (int i = 0; campaigns != null && i < campaigns.length(); i++) {
                    placement.campaigns.add(campaigns.optString(i));
                }
                placements.put(key(type, name), placement);
            }
        }
    }

    private static String key(MediationType type, String location) {
        // For example, INTERSTITIAL and "level_end" give "INTERSTITIAL/level_end", so the same
        // name under two types counts as two placements.
        return type.name() + "/" + location;
    }

    private Placement get(MediationType type, String location) {
        return placements.get(key(type, location));
    }

    public boolean isPlacementActive(MediationType type, String location) {
        Placement placement = get(type, location);
        return placement == null || placement.active;
    }

    public boolean placementHasCampaign(MediationType type, String location) {
        Placement placement = get(type, location);
        return placement != null && !placement.campaigns.isEmpty();
    }

    public List<String> getPlacementCampaign(MediationType type, String location) {
        Placement placement = get(type, location);
        // Returns the stored list itself, not a copy.
        return placement == null ? Collections.<String>emptyList() : placement.campaigns;
    }

    public boolean placementHasCapping(MediationType type, String location) {
        Placement placement = get(type, location);
        // A capping of 0 or below counts as no capping.
        return placement != null && placement.capping > 0;
    }

    public boolean isPlacementCapped(MediationType type, String location) {
        Placement placement = get(type, location);
        // Reads only the stored flag. The capping number is not compared against any count here.
        return placement != null && placement.capped;
    }

    public void setPlacementCappingStatus(MediationType type, String location, boolean capped) {
        Placement placement = get(type, location);
        // An unknown placement is ignored, so its capped state stays false.
        if (placement != null) {
            placement.capped = capped;
        }
    }
}
