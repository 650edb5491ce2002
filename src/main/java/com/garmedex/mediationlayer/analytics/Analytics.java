/*
 * Builds one JSON record per ad event from the provider's name, type, placement, impression id and
 * random flag, plus the app id and a per-install user id. It queues the record on a single daemon
 * thread that posts it through Request.sendEvent. Since the executor has one thread, records go
 * out in the order send was called, and the caller never waits on the network. The user id needs
 * the activity stored by init, and the app id comes from setAppId, which init calls.
 */
package com.garmedex.mediationlayer.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import com.garmedex.mediationlayer.GarmeDexMediationObject;
import com.garmedex.mediationlayer.network.Request;
import com.garmedex.mediationlayer.providers.base.Provider;
import com.garmedex.mediationlayer.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Sends each ad event to the backend, in order, off the UI thread.
 */
public enum Analytics {
    INSTANCE;

    private static final String PREFERENCES = "garmedex_mediation";
    private static final String KEY_USER_ID = "user_id";

    /**
     * Whether each format's networks are picked at random, as the settings say.
     */
    public boolean bannerRnd = false;
    public boolean interRnd = false;
    public boolean rewardedRnd = false;
    /**
     * Impressions shown in this session.
     */
    public int countImp = 0;
    /**
     * Seconds a network may take to load before it counts as failed.
     */
    public long DEFAULT_MEDIATION_TIMEOUT = 30;

    private String appId = "";
    private String userId;
    /**
     * A single thread keeps events in call order. Making it a daemon lets the process exit with
     * events still queued.
     */
    private final ExecutorService sender = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "GarmeDexMediation analytics");
            thread.setDaemon(true);
            return thread;
        }
    });

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * One id per install, kept in the app's preferences. Before init there is no context to keep
     * it in, and the id is empty.
     */
    public synchronized String getUserId() {
        // The cache is filled only once an activity exists. A call before init returns "" without
        // caching, so a later call still finds the real id.
        if (userId == null) {
            Activity activity = GarmeDexMediationObject.INSTANCE.getMediationActivity();
            if (activity == null) {
                return "";
            }
            SharedPreferences preferences = activity.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
            userId = preferences.getString(KEY_USER_ID, null);
            // On first run a random UUID is stored with apply, which writes in the background, so
            // the id is returned at once.
            if (userId == null) {
                userId = UUID.randomUUID().toString();
                preferences.edit().putString(KEY_USER_ID, userId).apply();
            }
        }
        return userId;
    }

    public void send(Provider provider, AnalyticsEvent event) {
        // The placement used is the provider's current ad location.
        send(provider, event, provider.getAdLocation());
    }

    public void send(Provider provider, AnalyticsEvent event, String placement) {
        send(provider, event, placement, Collections.<Pair<String, Object>>emptyList());
    }

    public void send(Provider provider, AnalyticsEvent event, String placement, List<? extends Pair<String, ?>> params) {
        // The record is built on the caller's thread, so it holds values such as the impression id
        // as they are at the call, not when the sender runs.
        final JSONObject json = new JSONObject();
        try {
            json.put("app", appId);
            json.put("user", getUserId());
            json.put("network", provider.getHumanReadableName());
            json.put("type", provider.getType().name());
            json.put("placement", placement);
            json.put("imp", provider.getImpressionUuid());
            json.put("random", provider.isRandom());
            json.put("event", event.name());
            JSONObject values = new JSONObject();
            for (Pair<String, ?> param : params) {
                values.put(param.first, param.second);
            }
            json.put("params", values);
        } catch (JSONException e) {
            Logger.INSTANCE.d("Analytics:", e.getMessage());
            return;
        }
        Logger.INSTANCE.d("Event:", event, provider.getType(), provider.getHumanReadableName(), placement);
        // Only the network post runs on the analytics thread, so a failure there never reaches the
        // caller.
        sender.execute(new Runnable() {
            @Override
            public void run() {
                Request.sendEvent(json);
            }
        });
    }
}
