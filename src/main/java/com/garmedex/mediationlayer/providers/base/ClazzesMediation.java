/*
 * Keeps fixed lists of fully qualified adapter class names and hands them out through static
 * getters. There is one list per ad format (banner, interstitial plus video, rewarded) and one
 * list of network-level mediation classes. Nothing here is loaded or checked: the entries are
 * plain strings, so the compiler does not catch a renamed or moved class, and each string has to
 * be edited by hand. Every listed name starts with one of the two public package prefixes. The
 * four arrays are independent of each other, so adding a network means editing each list it
 * belongs to.
 */
package com.garmedex.mediationlayer.providers.base;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Declared final and holds only static members, so it is used without creating an instance.
 */
public final class ClazzesMediation {

    /**
     * Network-level entry for the in-house adapters. Unlike the other MAIN_ names, it lives under
     * PACKAGE_MEDIATION_SDK rather than PACKAGE_MEDIATION_PREFIX.
     */
    static final String MAIN_GARMEDEX     = "com.garmedex.mediationlayer.cc.adapters.NoGarmeDexMediation";

    /**
     * Together with MAIN_GARMEDEX, these name seventeen network-level classes. MEDIATIONS repeats
     * the same seventeen strings as its own literals instead of referring to these constants, so a
     * change made here is not reflected there and must be copied by hand.
     */
    static final String MAIN_ADMOB             = "com.garmedex.mediationlayer.providers.admob.AdmobMediation";
    /**
     * AdColony, Vungle and Chartboost have no banner adapter, and their INTERSTITIAL entries are
     * the ...VideoMediation classes.
     */
    static final String MAIN_ADCOLONY          = "com.garmedex.mediationlayer.providers.adcolony.AdColonyMediation";
    static final String MAIN_UNITYADS          = "com.garmedex.mediationlayer.providers.unityads.UnityAdsMediation";
    static final String MAIN_VUNGLE            = "com.garmedex.mediationlayer.providers.vungle.VungleMediation";
    static final String MAIN_APPLOVIN          = "com.garmedex.mediationlayer.providers.applovin.ApplovinMediation";
    /**
     * SpotX has a network-level class and an interstitial adapter but appears in neither BANNER
     * nor REWARDED.
     */
    static final String MAIN_SPOTX             = "com.garmedex.mediationlayer.providers.spotx.SpotxMediation";
    static final String MAIN_CHARTBOOST        = "com.garmedex.mediationlayer.providers.chartboost.ChartboostMediation";
    static final String MAIN_FACEBOOK   	   = "com.garmedex.mediationlayer.providers.facebook.FacebookMediation";
    /**
     * IronSource has interstitial and rewarded adapters but no banner adapter.
     */
    static final String MAIN_IRONSOURCE        = "com.garmedex.mediationlayer.providers.ironsource.IronsourceMediation";
    static final String MAIN_AMAZONADS         = "com.garmedex.mediationlayer.providers.amazonads.AmazonAdsMediation";
    static final String MAIN_FYBER  	       = "com.garmedex.mediationlayer.providers.fyber.FyberMediation";
    static final String MAIN_MINTEGRAL         = "com.garmedex.mediationlayer.providers.mintegral.MintegralMediation";
    static final String MAIN_SMART             = "com.garmedex.mediationlayer.providers.smartad.SmartAdMediation";
    static final String MAIN_PANGLE            = "com.garmedex.mediationlayer.providers.pangle.PangleMediation";
    static final String MAIN_MYTARGET          = "com.garmedex.mediationlayer.providers.mytarget.MyTargetMediation";
    static final String MAIN_TAPJOY            = "com.garmedex.mediationlayer.providers.tapjoy.TapJoyMediation";

    /**
     * Common package of all third-party network adapters listed here, written without a trailing
     * dot.
     */
    public static final String PACKAGE_MEDIATION_PREFIX = "com.garmedex.mediationlayer.providers";
    /**
     * Package of the in-house adapters (the GarmeDex... entries and MAIN_GARMEDEX), which sit
     * outside PACKAGE_MEDIATION_PREFIX.
     */
    public static final String PACKAGE_MEDIATION_SDK = "com.garmedex.mediationlayer.cc.adapters";

    /**
     * Banner adapters: nine networks plus three in-house variants (general, cross, custom).
     * AdColony, Vungle, Chartboost, IronSource, SpotX, Pangle and TapJoy have no entry here.
     */
    private static final String[] BANNER = {
            "com.garmedex.mediationlayer.providers.admob.AdmobBannerMediation",
            "com.garmedex.mediationlayer.cc.adapters.GarmeDexGeneralBannerMediation",
            "com.garmedex.mediationlayer.providers.facebook.FacebookBannerMediation",
            "com.garmedex.mediationlayer.providers.unityads.UnityAdsBannerMediation",
            "com.garmedex.mediationlayer.providers.applovin.ApplovinBannerMediation",
            "com.garmedex.mediationlayer.cc.adapters.GarmeDexCrossBannerMediation",
            "com.garmedex.mediationlayer.cc.adapters.GarmeDexCustomBannerMediation",
            "com.garmedex.mediationlayer.providers.amazonads.AmazonAdsBannerMediation",
            "com.garmedex.mediationlayer.providers.fyber.FyberBannerMediation",
            "com.garmedex.mediationlayer.providers.mintegral.MintegralBannerMediation",
            "com.garmedex.mediationlayer.providers.smartad.SmartAdBannerMediation",
            "com.garmedex.mediationlayer.providers.mytarget.MyTargetBannerMediation"
    };

    /**
     * Holds both interstitial and video adapters (AdColonyVideoMediation,
     * GarmeDexCrossVideoMediation, and others), which is why its getter is named
     * getInterVideoClazzes.
     */
    private static final String[] INTERSTITIAL = {
            "com.garmedex.mediationlayer.providers.admob.AdmobInterstitialMediation",
            "com.garmedex.mediationlayer.cc.adapters.GarmeDexGeneralInterstitialMediation",
            "com.garmedex.mediationlayer.providers.facebook.FacebookInterstitialMediation",
            "com.garmedex.mediationlayer.cc.adapters.GarmeDexCrossInterstitialMediation",
            "com.garmedex.mediationlayer.cc.adapters.GarmeDexCustomInterstitialMediation",
            "com.garmedex.mediationlayer.providers.ironsource.IronsourceInterstitialMediation",
            "com.garmedex.mediationlayer.providers.adcolony.AdColonyVideoMediation",
            "com.garmedex.mediationlayer.providers.unityads.UnityAdsVideoMediation",
            "com.garmedex.mediationlayer.providers.vungle.VungleVideoMediation",
            "com.garmedex.mediationlayer.providers.chartboost.ChartboostVideoMediation",
            "com.garmedex.mediationlayer.providers.applovin.ApplovinVideoMediation",
            "com.garmedex.mediationlayer.providers.amazonads.AmazonAdsInterstitialMediation",
            "com.garmedex.mediationlayer.providers.fyber.FyberInterstitialMediation",
            "com.garmedex.mediationlayer.providers.mintegral.MintegralInterstitialMediation",
            "com.garmedex.mediationlayer.providers.smartad.SmartAdInterstitialMediation",
            "com.garmedex.mediationlayer.providers.spotx.SpotxInterstitialMediation",
            "com.garmedex.mediationlayer.cc.adapters.GarmeDexCrossVideoMediation",
            "com.garmedex.mediationlayer.cc.adapters.GarmeDexCustomVideoMediation",
            "com.garmedex.mediationlayer.providers.pangle.PangleInterstitialMediation",
            "com.garmedex.mediationlayer.providers.mytarget.MyTargetInterstitialMediation",
            "com.garmedex.mediationlayer.providers.tapjoy.TapJoyInterstitialMediation"
    };

    /**
     * Rewarded adapters. There is no SmartAd, AmazonAds, SpotX or GarmeDexGeneral entry here.
     */
    private static final String[] REWARDED =  {
            "com.garmedex.mediationlayer.providers.admob.AdmobRewardedMediation",
            "com.garmedex.mediationlayer.providers.adcolony.AdColonyRewardedMediation",
            "com.garmedex.mediationlayer.providers.unityads.UnityAdsRewardedMediation",
            "com.garmedex.mediationlayer.providers.vungle.VungleRewardedMediation",
            "com.garmedex.mediationlayer.providers.facebook.FacebookRewardedMediation",
            "com.garmedex.mediationlayer.providers.chartboost.ChartboostRewardedMediation",
            "com.garmedex.mediationlayer.providers.applovin.ApplovinRewardedMediation",
            "com.garmedex.mediationlayer.providers.ironsource.IronsourceRewardedMediation",
            "com.garmedex.mediationlayer.providers.fyber.FyberRewardedMediation",
            "com.garmedex.mediationlayer.providers.mintegral.MintegralRewardedMediation",
            "com.garmedex.mediationlayer.cc.adapters.GarmeDexCrossRewardedMediation",
            "com.garmedex.mediationlayer.cc.adapters.GarmeDexCustomRewardedMediation",
            "com.garmedex.mediationlayer.providers.pangle.PangleRewardedMediation",
            "com.garmedex.mediationlayer.providers.mytarget.MyTargetRewardedMediation",
            "com.garmedex.mediationlayer.providers.tapjoy.TapJoyRewardedMediation"
    };

    /**
     * Network-level class for each of the seventeen networks, the in-house one included. It holds
     * the same names as the MAIN_ constants but in a different order, with the in-house entry
     * second.
     */
    private static final String[] MEDIATIONS = {
            "com.garmedex.mediationlayer.providers.admob.AdmobMediation",
            "com.garmedex.mediationlayer.cc.adapters.NoGarmeDexMediation",
            "com.garmedex.mediationlayer.providers.adcolony.AdColonyMediation",
            "com.garmedex.mediationlayer.providers.unityads.UnityAdsMediation",
            "com.garmedex.mediationlayer.providers.vungle.VungleMediation",
            "com.garmedex.mediationlayer.providers.applovin.ApplovinMediation",
            "com.garmedex.mediationlayer.providers.chartboost.ChartboostMediation",
            "com.garmedex.mediationlayer.providers.facebook.FacebookMediation",
            "com.garmedex.mediationlayer.providers.ironsource.IronsourceMediation",
            "com.garmedex.mediationlayer.providers.amazonads.AmazonAdsMediation",
            "com.garmedex.mediationlayer.providers.fyber.FyberMediation",
            "com.garmedex.mediationlayer.providers.mintegral.MintegralMediation",
            "com.garmedex.mediationlayer.providers.smartad.SmartAdMediation",
            "com.garmedex.mediationlayer.providers.spotx.SpotxMediation",
            "com.garmedex.mediationlayer.providers.pangle.PangleMediation",
            "com.garmedex.mediationlayer.providers.mytarget.MyTargetMediation",
            "com.garmedex.mediationlayer.providers.tapjoy.TapJoyMediation"
    };

    /**
     * Returns the BANNER array itself, not a copy. Each call yields the same instance, so an
     * element written by one caller is seen by every later caller and by this class.
     */
    public static String[] getBannerClazzes(){
        return BANNER;
    }

    /**
     * Like getBannerClazzes, this hands out the shared MEDIATIONS array rather than a copy.
     */
    public static String[] getMediationsClazzes(){
        return MEDIATIONS;
    }
    /**
     * Also returns the shared REWARDED array, so callers must not write into it if other users
     * rely on its contents.
     */
    public static String[] getRewardedClazzes(){
        return REWARDED;
    }
    /**
     * Unlike the other getters, this hands out a fresh copy on each call, so callers may modify
     * the result without touching INTERSTITIAL. The copy keeps the declared order, e.g. index 0 is
     * the AdMob interstitial and index 20 the TapJoy one.
     */
    public static String[] getInterVideoClazzes(){
        List<String> list = new ArrayList<>();
        // The list is only a staging step: it is filled from INTERSTITIAL in order and then turned
        // into a new array of exactly its size, 21 entries.
        Collections.addAll(list, INTERSTITIAL);
        return list.toArray(new String[list.size()]);
    }
}
