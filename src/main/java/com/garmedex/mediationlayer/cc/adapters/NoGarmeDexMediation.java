package com.garmedex.mediationlayer.cc.adapters;

import android.content.Context;
import android.util.Pair;

import com.garmedex.mediationlayer.MediationType;
import com.garmedex.mediationlayer.mediationadapters.models.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The custom campaign network (1011) where its own module is not built in: it only builds the ad
 * config and the analytics params that a campaign's events carry.
 */
public enum NoGarmeDexMediation {
    INSTANCE;

    private static final String KEY_CAMPAIGN = "hashcmpg";

    public Config getAdConfig(Context context, Config config, int network, MediationType type, float price) {
        HashMap<String, Object> values = new HashMap<>(config.getConfig());
        values.put("format", type.name());
        values.put("price", String.valueOf(price));
        return new Config(network, values);
    }

    public List<Pair<String, String>> createCustomAnalyticsParams(Config adConfig, Config config) {
        List<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("campaign", String.valueOf(config.get(KEY_CAMPAIGN))));
        params.add(new Pair<>("format", String.valueOf(adConfig.get("format"))));
        params.add(new Pair<>("price", String.valueOf(adConfig.get("price"))));
        return params;
    }
}
