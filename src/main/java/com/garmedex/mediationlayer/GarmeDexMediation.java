/*
 * Starts the mediation in two steps. init records the activity and app key, copies the placement
 * names declared so far, and fetches settings on a background thread. setUp then runs on the UI
 * thread: it gives each network manager its config, builds fresh banner, interstitial and rewarded
 * adapters that share one events handler, sets up the requested formats, loads the placement rules
 * and tells listeners the result. Loading starts only while autoFetch is on, either at the end of
 * setUp or later through setAutoFetch. Shows, pause, resume and the status queries reach whichever
 * adapters the static fields hold when they run.
 */
package com.garmedex.mediationlayer;

import android.app.Activity;

import com.garmedex.mediationlayer.adlocations.AdLocationManager;
import com.garmedex.mediationlayer.analytics.Analytics;
import com.garmedex.mediationlayer.delegates.GarmeDexMediationListener;
import com.garmedex.mediationlayer.delegates.base.DelegateManager;
import com.garmedex.mediationlayer.mediationadapters.BannerMediationAdapter;
import com.garmedex.mediationlayer.mediationadapters.InterstitialMediationAdapter;
import com.garmedex.mediationlayer.mediationadapters.RewardedMediationAdapter;
import com.garmedex.mediationlayer.mediationadapters.base.MediationAdapter;
import com.garmedex.mediationlayer.mediationadapters.base.MediationEventsHandler;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.network.Request;
import com.garmedex.mediationlayer.providers.base.ClazzesMediation;
import com.garmedex.mediationlayer.providers.base.ProviderManager;
import com.garmedex.mediationlayer.providers.base.utils.ReflectionMediation;
import com.garmedex.mediationlayer.utils.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The mediation's API: init fetches the app's settings from the backend, sets up one adapter per
 * requested format over the networks the settings list, and starts loading; the shows go to the
 * format's adapter.
 */
public final class GarmeDexMediation {

    /**
     * Each constant's name must also be a MediationType constant, because getAdapter(AD_FORMAT)
     * converts it with MediationType.valueOf, which throws IllegalArgumentException for a name it
     * lacks.
     */
    public enum AD_FORMAT {
        BANNER,
        INTERSTITIAL,
        REWARDED_VIDEO
    }

    /**
     * These first instances serve calls made before setUp runs. setUp replaces all three, so code
     * must read these fields each time rather than keep a reference.
     */
    private static BannerMediationAdapter bannerMediationAdapter = new BannerMediationAdapter();
    private static InterstitialMediationAdapter interstitialMediationAdapter = new InterstitialMediationAdapter();
    private static RewardedMediationAdapter rewardedMediationAdapter = new RewardedMediationAdapter();
    /**
     * Adapters whose init has already been called since the last setUp, so repeated
     * setAutoFetch(true) calls do not start any adapter twice.
     */
    private static final List<MediationAdapter> startedAdapters = new ArrayList<>();
    /**
     * Placement names the app declared, per type. Each setter replaces its type's list, and init
     * passes a copy of the map to the settings request, so later changes wait for the next init.
     */
    private static final Map<MediationType, List<String>> placements = new EnumMap<>(MediationType.class);
    /**
     * When false, setUp still sets the adapters up but does not start loading until
     * setAutoFetch(true).
     */
    private static boolean autoFetch = true;

    public static void init(Activity activity, String appKey) {
        init(activity, appKey, AD_FORMAT.values());
    }

    /**
     * Test mode: the same init, but no network loads.
     */
    public static void initTest(Activity activity, String appKey) {
        // The flag is static on MediationAdapter and nothing here resets it, so it stays on for
        // any later init in the same process.
        MediationAdapter.testing = true;
        init(activity, appKey);
    }

    public static void init(final Activity activity, final String appKey, final AD_FORMAT... formats) {
        GarmeDexMediationObject.INSTANCE.setMediationActivity(activity);
        Analytics.INSTANCE.setAppId(appKey);
        // The copy is taken on the caller's thread, so the background request sees a fixed set
        // even if a setter runs in the meantime.
        final Map<MediationType, List<String>> declared = new EnumMap<>(placements);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This is a blocking network call. A null result means no settings were had, and
                // setUp then reports a failed init.
                final JSONObject settings = Request.getSettings(appKey, declared);
                // setUp runs on the UI thread, the same thread the show and hide calls post to, so
                // it never replaces the adapters in the middle of one of those calls.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setUp(activity, settings, formats);
                    }
                });
            }
        }, "GarmeDexMediation init").start();
    }

    private static void setUp(Activity activity, JSONObject settings, AD_FORMAT[] formats) {
        if (settings == null) {
            DelegateManager.INSTANCE.notifyOnInit(false);
            return;
        }
        JSONObject networks = settings.optJSONObject("networks");
        for (ProviderManager providerManager : getProviderManagers()) {
            // A manager whose name is missing from "networks", or with no "networks" object at
            // all, gets the empty config with network id 0 from toConfig.
            providerManager.setConfig(toConfig(networks == null ? null : networks.optJSONObject(providerManager.name)));
        }
        // New adapters are built on every setUp, so a second init drops the old ones along with
        // their state. Clearing startedAdapters lets startAdapters start the new ones.
        bannerMediationAdapter = new BannerMediationAdapter();
        interstitialMediationAdapter = new InterstitialMediationAdapter();
        rewardedMediationAdapter = new RewardedMediationAdapter();
        startedAdapters.clear();
        MediationEventsHandler mediationEventsHandler = new MediationEventsHandler(bannerMediationAdapter, interstitialMediationAdapter, rewardedMediationAdapter);
        JSONObject formatSettings = settings.optJSONObject("formats");
        for (AD_FORMAT format : formats) {
            // A requested format with no settings gets an empty object, so it is still set up,
            // with no rows, random and waterfall false, and the default laps.
            JSONObject values = formatSettings == null ? null : formatSettings.optJSONObject(format.name());
            if (values == null) {
                values = new JSONObject();
            }
            List<Config> rows = new ArrayList<>();
            JSONArray rowSettings = values.optJSONArray("rows");
            // A missing "rows" array leaves the list empty. An element that is not an object
            // becomes the empty config with id 0.
            for (int i = 0; rowSettings != null && i < rowSettings.length(); i++) {
                rows.add(toConfig(rowSettings.optJSONObject(i)));
            }
            // Formats not passed to init are skipped here, so their new adapters stay as
            // constructed, and startAdapters starts them only if their initialized flag is set.
            getAdapter(format).setUp(getClazzes(format), rows, values.optBoolean("random"), values.optInt("laps", MediationAdapter.DEFAULT_SHOW_LAPS), values.optBoolean("waterfall"), mediationEventsHandler);
        }
        // Placements are loaded before listeners hear onInit(true), so a listener that checks
        // capping from onInit already sees the new rules.
        AdLocationManager.INSTANCE.setPlacements(settings.optJSONObject("placements"));
        DelegateManager.INSTANCE.notifyOnInit(true);
        if (autoFetch) {
            startAdapters(activity);
        }
    }

    /**
     * The managers of the networks in ClazzesMediation that are built in, each through its static
     * getInstance.
     */
    private static List<ProviderManager> getProviderManagers() {
        List<ProviderManager> managers = new ArrayList<>();
        // Each manager is looked up by class name on every call. A null result, or an object of
        // another type, is skipped.
        for (String clazz : ClazzesMediation.getMediationsClazzes()) {
            Object manager = ReflectionMediation.getInstance(clazz);
            if (manager instanceof ProviderManager) {
                managers.add((ProviderManager) manager);
            }
        }
        return managers;
    }

    /**
     * A settings row: its network's id under "name" and the network's values as Strings.
     */
    private static Config toConfig(JSONObject row) {
        HashMap<String, Object> values = new HashMap<>();
        if (row == null) {
            return new Config(0, values);
        }
        for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // optString turns every value into text, numbers and nested objects included, so
            // "name" is kept both as the id and as a String entry. For {"name": 1011, "key": 5}
            // the result is id 1011 with the values {"name": "1011", "key": "5"}.
            values.put(key, row.optString(key));
        }
        // A missing or non-numeric "name" gives id 0.
        return new Config(row.optInt("name"), values);
    }

    /**
     * Each format has the MediationType of its name.
     */
    private static MediationAdapter getAdapter(AD_FORMAT format) {
        return getAdapter(MediationType.valueOf(format.name()));
    }

    private static String[] getClazzes(AD_FORMAT format) {
        switch (format) {
            case BANNER:
                return ClazzesMediation.getBannerClazzes();
            case INTERSTITIAL:
                return ClazzesMediation.getInterVideoClazzes();
            default:
                return ClazzesMediation.getRewardedClazzes();
        }
    }

    private static MediationAdapter getAdapter(MediationType type) {
        // Any type other than BANNER and REWARDED_VIDEO, VIDEO included, goes to the interstitial
        // adapter.
        switch (type) {
            case BANNER:
                return bannerMediationAdapter;
            case REWARDED_VIDEO:
                return rewardedMediationAdapter;
            default:
                return interstitialMediationAdapter;
        }
    }

    /**
     * Starts loading in each adapter that init set up and that has not started yet.
     */
    private static void startAdapters(Activity activity) {
        // The loop walks all three formats whatever init was asked for, so only the initialized
        // check keeps formats that were not requested from starting.
        for (AD_FORMAT format : AD_FORMAT.values()) {
            MediationAdapter adapter = getAdapter(format);
            // Both setUp and setAutoFetch(true) can reach this point for the same adapter. The
            // list check means its init is called only once.
            if (adapter.initialized && !startedAdapters.contains(adapter)) {
                startedAdapters.add(adapter);
                adapter.init(activity);
            }
        }
    }

    public static void setAutoFetch(boolean fetch) {
        // Turning fetch off only affects later setUps. Adapters already started keep loading.
        autoFetch = fetch;
        Activity activity = GarmeDexMediationObject.INSTANCE.getMediationActivity();
        // With no activity known yet there is nothing to start with. setUp will start the adapters
        // when it runs, since autoFetch is now true.
        if (fetch && activity != null) {
            startAdapters(activity);
        }
    }

    public static void addListener(GarmeDexMediationListener listener) {
        DelegateManager.INSTANCE.addListener(listener);
    }

    public static void clearListener() {
        DelegateManager.INSTANCE.clearListener();
    }

    public static void showBanner(final Activity activity, final String location) {
        // The adapter field is read inside the runnable when the UI thread runs it, so an adapter
        // set up by a setUp that ran in between is the one used.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bannerMediationAdapter.show(activity, location);
            }
        });
    }

    public static void hideBanner(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bannerMediationAdapter.hide(activity);
            }
        });
    }

    public static void showInterstitial(final Activity activity, final String location) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                interstitialMediationAdapter.show(activity, location);
            }
        });
    }

    public static void showRewardedVideo(final Activity activity, final String location) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rewardedMediationAdapter.show(activity, location);
            }
        });
    }

    public static void pause() {
        // Each call reaches all three adapters, whether they are set up or not.
        for (AD_FORMAT format : AD_FORMAT.values()) {
            getAdapter(format).pause();
        }
    }

    public static void resume() {
        for (AD_FORMAT format : AD_FORMAT.values()) {
            getAdapter(format).resume();
        }
    }

    public static boolean isAdTypeLoaded(MediationType type) {
        // A VIDEO query is answered by the interstitial adapter, as getAdapter maps it there.
        return getAdapter(type).isLoaded();
    }

    public static boolean isAdLocationCapped(String location, MediationType type) {
        return getAdapter(type).isAdLocationCapped(location);
    }

    public static void setLogging(boolean enable) {
        Logger.INSTANCE.setLogging(enable);
    }

    /**
     * Keeps the consent for the providers set up later and hands it to each network's manager.
     */
    public static void setUserConsent(Activity activity, boolean consent) {
        // A null activity keeps the one stored before, so consent can be set without one.
        if (activity != null) {
            GarmeDexMediationObject.INSTANCE.setMediationActivity(activity);
        }
        GarmeDexMediationObject.INSTANCE.setUserConsent(consent);
        for (ProviderManager providerManager : getProviderManagers()) {
            providerManager.setUserConsent(consent);
        }
    }

    public static void setBannerAdPlacements(ArrayList<String> adPlacements) {
        // The list is copied, so the caller may change its own list afterwards. The new list
        // replaces this type's previous one rather than adding to it.
        placements.put(MediationType.BANNER, new ArrayList<>(adPlacements));
    }

    public static void setInterstitialAdPlacements(ArrayList<String> adPlacements) {
        placements.put(MediationType.INTERSTITIAL, new ArrayList<>(adPlacements));
    }

    public static void setRewardedAdPlacements(ArrayList<String> adPlacements) {
        placements.put(MediationType.REWARDED_VIDEO, new ArrayList<>(adPlacements));
    }
}
