package com.garmedex.mediationlayer.mediationadapters.models;

import java.util.HashMap;

/**
 * One row of the backend's settings: the network it names and that network's values, as Strings.
 */
public class Config {
    private final int name;
    private final HashMap<String, Object> config;

    public Config() {
        this(0, new HashMap<String, Object>());
    }

    public Config(int name, HashMap<String, Object> config) {
        this.name = name;
        this.config = config;
    }

    public int getName() {
        return name;
    }

    public HashMap<String, Object> getConfig() {
        return config;
    }

    public Object get(String key) {
        return config.get(key);
    }
}
