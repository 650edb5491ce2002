package com.garmedex.mediationlayer.mediationadapters.models;

import java.util.HashMap;

/**
 * Extra facts of a show, such as a banner's size.
 */
public class Info {
    private final HashMap<String, Object> info;

    public Info(HashMap<String, Object> info) {
        this.info = info;
    }

    public HashMap<String, Object> getInfo() {
        return info;
    }
}
