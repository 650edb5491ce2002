/*
 * Abstract base for banner providers: subclasses supply the ad view and custom analytics params,
 * and this class places that view, reports it and pauses or resumes the provider. show either
 * fills a given GarmeDexMediationBannerView or attaches one to the activity window, using a
 * PopupWindow when the activity class name contains the Unity package and a layout-params child
 * otherwise. After placing the view it notifies DelegateManager with an Info of the banner's width
 * and height, sends a SHOW analytics event and calls resume. hide reverses this and calls pause.
 * The popupWindow field and the global GarmeDexMediationObject.BANNER_POSITION are the state
 * shared between calls.
 */
package com.garmedex.mediationlayer.providers;

import android.app.Activity;
import android.os.Build;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.garmedex.mediationlayer.GarmeDexMediationBannerView;
import com.garmedex.mediationlayer.GarmeDexMediationObject;
import com.garmedex.mediationlayer.MediationType;
import com.garmedex.mediationlayer.analytics.Analytics;
import com.garmedex.mediationlayer.analytics.AnalyticsEvent;
import com.garmedex.mediationlayer.delegates.base.DelegateManager;
import com.garmedex.mediationlayer.mediationadapters.interfaces.BannerInterface;
import com.garmedex.mediationlayer.mediationadapters.models.Info;
import com.garmedex.mediationlayer.providers.base.LMLProviderStatus;
import com.garmedex.mediationlayer.providers.base.Provider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * This a the superclass provider that is used to implement a provider for banner
 */
public abstract class BannerProvider extends Provider implements BannerInterface {

    /**
     * Keys of the Info map built by createInfo; UnityPlugin.onShow reads these two keys and uses 0
     * for any that is absent.
     */
    public static final String KEY_WIDTH = "width";
    public static final String KEY_HEIGHT = "height";

    protected static final int BANNER_HEIGHT_NORMAL = 50;
    protected static final int BANNER_HEIGHT_LARGE = 90;
    private static final String KEY_GRAVITY = "position";

    /**
     * Matched as a substring of the activity's class name by isUnityGameEngine.
     */
    private final static String UNITY_ACTIVITY_PREFIX_6_5 = "com.unity3d.player";

    /**
     * Created lazily on the Unity path of show and reused while non-null; hide dismisses it and
     * sets it to null, so the next show builds a new one.
     */
    private PopupWindow popupWindow;

    /**
     * Get the view to show
     *
     * @return the view that will be rendered
     */
    protected abstract ViewGroup getViewAd();

    /**
     * Get custom analytics params
     *
     * @return a list that contains all the custom analytics params
     */
    protected abstract List<Pair<String, String>> getCustomAnalyticsParams();

    @Override
    public MediationType getType() {
        return MediationType.BANNER;
    }

    @Override
    public boolean isRandom() {
        return Analytics.INSTANCE.bannerRnd;
    }


    @Override
    public void show(GarmeDexMediationBannerView garmeDexMediationBannerView, String location) {
        // Location and impression UUID are set before the readiness check, so they change even
        // when nothing is shown.
        setAdLocation(location);
        setImpressionUuid(UUID.randomUUID().toString());
        // Nothing is shown and no callback fires unless a view exists and the status is Ready.
        if (getViewAd() != null && getProviderStatus() == LMLProviderStatus.Ready) {
            // Hiding and then clearing detaches the ad view from any earlier parent; Android
            // allows one parent per view, so add would otherwise throw IllegalStateException.
            hide(garmeDexMediationBannerView);
            clearMobusiMediationBannerView(garmeDexMediationBannerView);
            garmeDexMediationBannerView.add(getViewAd());
            // Size is read at once here, so a banner view that has not been laid out yet reports 0
            // by 0.
            DelegateManager.INSTANCE.notifyOnShow(getType(), getHumanReadableName(), isPremium(), getAdLocation(), createInfo(garmeDexMediationBannerView.getWidth(), garmeDexMediationBannerView.getHeight()));
            Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.SHOW, getAdLocation(), getCustomAnalyticsParams());
            // Paired with the pause in hide, so the provider runs only while its view is
            // displayed.
            resume();
        }
    }

    @Override
    public void show(Activity activity, String location) {
        if (getViewAd() != null && getProviderStatus() == LMLProviderStatus.Ready) {
            setAdLocation(location);
            setImpressionUuid(UUID.randomUUID().toString());
            // hide removes the first banner view found in the parent, so the lookup below creates
            // a new GarmeDexMediationBannerView whenever none remains.
            hide(activity);
            GarmeDexMediationBannerView garmeDexMediationBannerView = getMobusiMediationBannerView(activity);
            if (garmeDexMediationBannerView == null) {
                garmeDexMediationBannerView = new GarmeDexMediationBannerView(activity);
            }
            clearMobusiMediationBannerView(garmeDexMediationBannerView);
            garmeDexMediationBannerView.add(getViewAd());
            ViewGroup parentViewGroup = getParentView(activity);
            final int gravity = getGravity();

            final GarmeDexMediationBannerView finalGarmeDexMediationBannerView = garmeDexMediationBannerView;
            // On Unity activities the banner sits in a PopupWindow shown at the gravity with zero
            // offsets; it is not shown when no parent view is found.
            if (isUnityGameEngine(activity)) {
                if (popupWindow == null) {
                    popupWindow = new PopupWindow(garmeDexMediationBannerView,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    popupWindow.setAnimationStyle(android.R.style.Animation);
                    // The popup content copies the immersive sticky flags when the activity uses
                    // them.
                    if (isImmersiveSticky(activity)) {
                        setImmersiveView(popupWindow.getContentView());
                    }
                }
                if (parentViewGroup != null) {
                    popupWindow.showAtLocation(parentViewGroup,
                            gravity,
                            0,
                            0);
                }
            } else {
                FrameLayout.LayoutParams adViewLayoutParams =
                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                adViewLayoutParams.gravity = gravity;
                // A new banner view is added to the parent only once; an existing one just gets
                // the new layout params with the chosen gravity.
                if (getMobusiMediationBannerView(activity) == null && parentViewGroup != null) {
                    parentViewGroup.addView(garmeDexMediationBannerView, adViewLayoutParams);
                } else {
                    garmeDexMediationBannerView.setLayoutParams(adViewLayoutParams);
                }
            }

            // Posting defers the onShow callback to a later pass of the UI queue, after the view
            // has been added, so the reported size can reflect layout.
            garmeDexMediationBannerView.post(new Runnable() {
                @Override
                public void run() {
                    DelegateManager.INSTANCE.notifyOnShow(getType(), getHumanReadableName(), isPremium(), getAdLocation(), createInfo(finalGarmeDexMediationBannerView.getWidth(), finalGarmeDexMediationBannerView.getHeight()));
                }
            });

            Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.SHOW, getAdLocation(), getCustomAnalyticsParams());
            resume();
        }
    }

    @Override
    public void hide(GarmeDexMediationBannerView garmeDexMediationBannerView) {
        garmeDexMediationBannerView.clear();
        pause();
    }

    @Override
    public void hide(Activity activity) {
        // pause is called only when a banner view was found in the activity's parent.
        GarmeDexMediationBannerView garmeDexMediationBannerView = getMobusiMediationBannerView(activity);
        if (garmeDexMediationBannerView != null) {
            garmeDexMediationBannerView.clear();
            ViewGroup parentViewGroup = getParentView(activity);
            if (parentViewGroup != null) {
                parentViewGroup.removeView(garmeDexMediationBannerView);
            }
            pause();
        }

        // Any exception from dismiss still clears the field, so the next show recreates the popup.
        try {
            if (popupWindow != null) {
                popupWindow.dismiss();
                popupWindow = null;
            }
        } catch (Exception e) {
            popupWindow = null;
        }
    }

    /**
     * Returns the first GarmeDexMediationBannerView in the parent's subtree. Returns null when
     * there is none or no parent.
     */
    private GarmeDexMediationBannerView getMobusiMediationBannerView(Activity activity) {
        ViewGroup parent = getParentView(activity);
        if (parent != null) {
            ArrayList<View> allChildren = getAllChildren(parent);
            for (int i = 0; i < allChildren.size(); i++) {
                if (allChildren.get(i) instanceof GarmeDexMediationBannerView) {
                    return (GarmeDexMediationBannerView)allChildren.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Clears the banner view and detaches the ad view from whatever parent holds it, so it can be
     * added again.
     */
    private void clearMobusiMediationBannerView(GarmeDexMediationBannerView garmeDexMediationBannerView) {
        garmeDexMediationBannerView.clear();
        if (getViewAd() != null) {
            if (getViewAd().getParent() != null) {
                ((ViewGroup) getViewAd().getParent()).removeView(getViewAd());
            }
        }
    }

    /**
     * Uses the decor view's root when immersive sticky is active and the content frame otherwise;
     * any exception yields null, which every caller checks.
     */
    private ViewGroup getParentView(Activity activity) {
        try {
            if (isImmersiveSticky(activity)) {
                return (ViewGroup) activity.getWindow().getDecorView().getRootView();
            } else {
                return activity.getWindow().getDecorView().findViewById(android.R.id.content);
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Walks the tree recursively: a non-group returns itself, and a group contributes itself
     * before each child's subtree. Example: group G with leaf children A and B gives [G, A, G, B];
     * a group with no children gives an empty list.
     */
    private ArrayList<View> getAllChildren(View v) {
        if (!(v instanceof ViewGroup)) {
            ArrayList<View> viewArrayList = new ArrayList<>();
            viewArrayList.add(v);
            return viewArrayList;
        }
        ArrayList<View> result = new ArrayList<>();
        ViewGroup vg = (ViewGroup) v;
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            ArrayList<View> viewArrayList = new ArrayList<>();
            viewArrayList.add(v);
            viewArrayList.addAll(getAllChildren(child));
            result.addAll(viewArrayList);
        }
        return result;
    }

    /**
     * Only TOP maps to the top edge; every other BannerPosition value falls to bottom-start.
     */
    private int getGravity() {
        switch (GarmeDexMediationObject.BANNER_POSITION) {
            case TOP:
                return Gravity.TOP | Gravity.START;
            default:
                return Gravity.BOTTOM | Gravity.START;
        }
    }

    /**
     * Parses the position as a String holding an integer: "0" gives top-start, "2" top-end, "4"
     * center, "8" bottom-end; 7, any unlisted number, a non-numeric string or a non-String value
     * gives bottom-center.
     */
    private int convertRemoteGravityToNativeGravity(Object position) {
        try {
            switch (Integer.valueOf((String) position)) {
                case 0:
                    return Gravity.TOP | Gravity.START;
                case 1:
                    return Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                case 2:
                    return Gravity.TOP | Gravity.END;
                case 3:
                    return Gravity.CENTER_VERTICAL | Gravity.START;
                case 4:
                    return Gravity.CENTER;
                case 5:
                    return Gravity.CENTER_VERTICAL | Gravity.END;
                case 6:
                    return Gravity.BOTTOM | Gravity.START;
                case 8:
                    return Gravity.BOTTOM | Gravity.END;
                default:
                    return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            }
        } catch (Exception e) {
            return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        }
    }

    private boolean isUnityGameEngine(Activity activity) {
        // A substring test, so any class name containing the prefix counts, including subclasses
        // in that package.
        return activity.getClass().getName().contains(UNITY_ACTIVITY_PREFIX_6_5);
    }

    private boolean isImmersiveSticky(Activity activity) {
        // True only on API 19 or later when the decor view's system UI visibility has the
        // IMMERSIVE_STICKY bit set.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    private void setImmersiveView(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Width and height are stored as boxed Integers, which UnityPlugin.onShow casts back with
     * (Integer).
     */
    private Info createInfo(int width, int height) {
        HashMap<String, Object> infoMap = new HashMap<>();
        infoMap.put(KEY_WIDTH, width);
        infoMap.put(KEY_HEIGHT, height);
        return new Info(infoMap);
    }
}
