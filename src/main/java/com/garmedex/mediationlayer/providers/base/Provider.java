/*
 * Base for ad-network adapters. It holds the per-network config, a lifecycle status and a load
 * timeout, and it forwards ad events reported by subclasses to a MediationEventsHandler. setUp
 * must run first to supply the config, the consent flag and the events handler. load then checks
 * the attempt limit, marks the provider Fetching and arms a timeout on the calling thread's
 * Handler. Subclasses report outcomes through sendAdEvent, which cancels that timeout, moves the
 * status and forwards the event unless the status has become Error.
 */
package com.garmedex.mediationlayer.providers.base;

import android.app.Activity;
import android.os.Handler;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.garmedex.mediationlayer.MediationType;
import com.garmedex.mediationlayer.analytics.Analytics;
import com.garmedex.mediationlayer.mediationadapters.base.MediationEventsHandler;
import com.garmedex.mediationlayer.mediationadapters.interfaces.DependencyInterface;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.utils.PreConditions;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class Provider implements DependencyInterface {
    private String impressionUuid = "";
    private Config config = new Config();
    private String adLocation = "";
    private MediationEventsHandler mediationEventsHandler;
    /**
     * Starts as null, so the first load passes its Fetching/Ready guard. It is changed only by
     * load and sendAdEvent.
     */
    private LMLProviderStatus providerStatus;
    /**
     * Non-null only while a timeout is pending. destroyHandler nulls it, so a second cancel does
     * nothing.
     */
    private Handler handlerTimeout;
    private Runnable runTimeout;
    private static final String KEY_IMPRESSION = "imp";
    private static final String KEY_ATTEMPTS = "max_attempts";
    private static final String KEY_PREMIUM = "premium_format";
    /**
     * Compared against max_attempts by checkAttempts. This class reads it but never increments it.
     */
    public int currentAttempt = 0;
    private static final String DEFAULT_IMPRESSION = "";
    /**
     * Not assigned in this class. setUp dereferences it, so it must be set before setUp is called.
     */
    protected ProviderManager providerManager;

    public LMLProviderStatus getProviderStatus() {
        return providerStatus;
    }

    /**
     * Cancels the pending timeout, if any, and drops the handler. The null check makes repeat
     * calls harmless, such as the one in the timeout runnable after sendAdEvent has already
     * cancelled.
     */
    private void destroyHandler(){
        if(handlerTimeout!=null){
            handlerTimeout.removeCallbacks(runTimeout);
            handlerTimeout = null;
        }
    }

    public ProviderManager getProviderManager() {
        return providerManager;
    }

    /**
     * Must precede load and any event: manageEvent forwards to the handler stored here and would
     * fail on a null handler.
     */
    public void setUp(Config config, boolean userConsent, MediationEventsHandler mediationEventsHandler) {
        this.config = config;
        this.mediationEventsHandler = mediationEventsHandler;
        providerManager.setUserConsent(userConsent);
    }

    /**
     * Ignored while a fetch is running or an ad is ready, so repeated calls do not stack timeouts.
     * Any other status, including Error, NotReady, Playing and the initial null, starts a new
     * attempt.
     */
    public void load(Activity a){
        if(providerStatus == LMLProviderStatus.Fetching
                || providerStatus == LMLProviderStatus.Ready){ return; }
        // With max_attempts "3" and currentAttempt 3, checkAttempts is false, so the load fails at
        // once without arming a timeout.
        if(!checkAttempts()){
            // An Error left by an earlier load must not keep this load's failure from the handler.
            providerStatus = LMLProviderStatus.NotReady;
            sendAdEvent("Error","No more attempts");
        }else{
            // new Handler() binds to the calling thread's Looper, so load must run on a thread
            // that has one, and the timeout fires on that thread.
            handlerTimeout = new Handler();
            runTimeout = new Runnable(){
                public void run() {
                    sendAdEvent("Timeout");
                    destroyHandler();
                }
            };
            // The status is set before the timeout is posted. If nothing reports back within
            // DEFAULT_MEDIATION_TIMEOUT seconds, the runnable reports Timeout, which takes the
            // error branch of sendAdEvent.
            providerStatus = LMLProviderStatus.Fetching;
            handlerTimeout.postDelayed(runTimeout,TimeUnit.SECONDS.toMillis(Analytics.INSTANCE.DEFAULT_MEDIATION_TIMEOUT));
        }
    }

    public void loadAdFromMediation(){}
    public void removeProviderFromMediation(){
        // Any failure, including a null providerManager, is swallowed, so this call never throws.
        try { providerManager.providers.remove(this); } catch (Exception e){}
    }
    public void addProviderToMediation(){};

    public abstract void show(Activity a, String place);
    public void pause(){}
    public void resume(){}
    public abstract boolean isLoaded();
    public abstract int getName();
    public abstract boolean isRandom();
    public abstract MediationType getType();

    /**
     * True when no max_attempts key exists, when its value is 0 (no limit), or when currentAttempt
     * is still below it; e.g. a limit of "2" allows attempts 0 and 1. The value must be a String
     * holding a decimal number, otherwise the cast or Integer.valueOf throws.
     */
    public boolean checkAttempts(){
        return !getConfig().getConfig().containsKey(KEY_ATTEMPTS)
                || Integer.valueOf((String) getConfig().get(KEY_ATTEMPTS)) == 0
                || currentAttempt < Integer.valueOf((String) getConfig().get(KEY_ATTEMPTS));
    }

    public String getHumanReadableName() {
        return MediationNames.convertMediationIntToStringName(getName());
    }

    public Config getConfig() {
        return config;
    }
    public String getAdLocation() {
        // Null and empty both come back as an empty string, so callers never see null.
        return PreConditions.isEmptyOrNull(adLocation)?"":adLocation;
    }

    public void setAdLocation(String adLocation) {
        this.adLocation = adLocation;
    }

    /**
     * The value is turned to text with String.valueOf and counts as premium when that text
     * contains "true", so both Boolean true and the string "true" qualify.
     */
    public boolean isPremium(){
        return config.getConfig().containsKey(KEY_PREMIUM)
                && config.getConfig().get(KEY_PREMIUM) != null
                && String.valueOf(config.get(KEY_PREMIUM)).contains("true");
    }

    // Only the first campaign key is compared against the configured hash
    public boolean hasCampaign(List<String> campaignKeys) {
        Iterator<String> iterator = campaignKeys.iterator();
        if (iterator.hasNext()) {
            String campaignKey = iterator.next();
            // The part after the first underscore, up to any second one, is what gets compared;
            // e.g. "cmp_a1b2_x" is checked against hashcmpg as "a1b2". A key without an underscore
            // never matches, and an empty list returns false.
            if(campaignKey.contains("_")
                    && config.getConfig().containsKey("hashcmpg")
                    && config.get("hashcmpg").equals(campaignKey.split("_")[1])){
                return true;
            }
        }
        return false;
    }

    protected void sendAdEvent(String eventType){ sendAdEvent(eventType,""); }
    protected void sendAdEvent(String eventType, String message) {
        if (message == null) { message = ""; }
        // Every event cancels the pending load timeout, so a Loaded or NoAd that arrives in time
        // stops the runnable from also reporting Timeout.
        destroyHandler();
        // Matching is exact and case-sensitive (note the lowercase "closed"). Any other event type
        // leaves the status unchanged and is still forwarded.
        switch (eventType) {
            case "Loaded":
                providerStatus = LMLProviderStatus.Ready; break;
            case "Presented":
            case "Started":
                providerStatus = LMLProviderStatus.Playing; break;
            case "NoAd":
            case "Timeout":
            case "NoSdk":
            case "Connection Error":
            case "Error":
            case "Invalid Request":
                // notified here before the status turns to Error; the call below is then skipped
                manageEvent(eventType,message);
                // If the status was already Error before this failure, the earlier call is skipped
                // too, and the handler hears nothing.
                providerStatus = LMLProviderStatus.Error;
                break;
            case "Reward":
            case "Aborted":
            case "Finished":
            case "closed":
                providerStatus = LMLProviderStatus.NotReady; break;
        }
        manageEvent(eventType,message);
    }

    private void manageEvent(String eventType, String message) {
        // Events are dropped while the status is Error. The next load, or a Loaded, Presented,
        // Started, Reward, Aborted, Finished or closed event, lifts this by changing the status.
        if(providerStatus!=LMLProviderStatus.Error){
            mediationEventsHandler.manageEvent(eventType,this,message);
        }
    }

    protected void setMediationListener(MediationEventsHandler mediationEventsHandler) {
        this.mediationEventsHandler = mediationEventsHandler;
    }

    protected Provider getMediation() {
        return this;
    }

    /**
     * Reads a declared field, private ones included, of the class named mm from obj; inherited
     * fields are not found. On any failure it returns a fresh placeholder Object rather than null,
     * so a non-null result does not mean the read succeeded.
     */
    protected Object getImp(Object obj, String mm, String field) {
        Field f;
        Object fieldObject = new Object();
        try {
            f = Class.forName(mm).getDeclaredField(field);
            f.setAccessible(true);
            fieldObject = f.get(obj);
            return fieldObject;
        } catch (NoSuchFieldException e) {
            return fieldObject;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return fieldObject;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return fieldObject;
        } catch (Exception e) {
            return fieldObject;
        }
    }

    /**
     * Same lookup, but with a Class instead of a name. Here every failure prints its stack trace
     * before returning the placeholder.
     */
    protected Object getImp(Object obj, Class mm, String field) {
        Field f;
        Object fieldObject = new Object();
        try {
            f = mm.getDeclaredField(field);
            f.setAccessible(true);
            fieldObject = f.get(obj);
            return fieldObject;
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return fieldObject;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return fieldObject;
        } catch (Exception e) {
            e.printStackTrace();
            return fieldObject;
        }
    }

    /**
     * A device counts as a tablet when its physical diagonal is at least 7 inches, found by
     * dividing pixels by dots per inch on each axis. E.g. 1200x1920 at 240 dpi is 5 by 8 inches,
     * about 9.4 diagonally, so true; 720x1280 at 320 dpi is about 4.6 inches, so false.
     */
    protected boolean isTablet(Activity activity){
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float heightInches = dm.heightPixels/dm.ydpi;
        float widthInches = dm.widthPixels/dm.xdpi;
        return Math.sqrt(widthInches*widthInches + heightInches*heightInches) >= 7;
    }


    public String getImpressionUuid() {
        return impressionUuid;
    }

    public void setImpressionUuid(String impressionUuid) {
        try {
            // Stores the Base64 of the UTF-8 bytes, e.g. "abc" becomes "YWJj". Base64.DEFAULT
            // wraps long output and ends it with a newline, hence the removal. A null argument
            // throws, and on an encoding failure the previous value is kept.
            this.impressionUuid = Base64.encodeToString(impressionUuid.getBytes("UTF-8"),Base64.DEFAULT).replace("\n","");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
