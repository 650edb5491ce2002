/*
 * Stand-in for the Mintegral SDK (not served): its set-up, consent included.
 */
package com.mintegral.msdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MIntegralSDK {
    private final Map<String, Integer> privateInfo = new HashMap<>();
    private Map<String, String> configuration;

    public Map<String, String> getMTGConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    public void setUserPrivateInfoType(Context context, String key, int status) {
        privateInfo.put(key, status);
    }

    /**
     * This stub only keeps the map and ignores the context, while the Mintegral SDK's own init
     * starts the SDK with these keys.
     */
    public void init(Map<String, String> map, Context context) {
        configuration = map;
    }
}
