package com.garmedex.mediationlayer;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The frame a banner provider renders its ad view into.
 */
public class GarmeDexMediationBannerView extends FrameLayout {

    public GarmeDexMediationBannerView(Context context) {
        super(context);
    }

    public void add(View view) {
        addView(view);
    }

    public void clear() {
        removeAllViews();
    }
}
