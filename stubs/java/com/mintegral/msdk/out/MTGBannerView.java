/*
 * Stand-in for the Mintegral SDK (not served): a banner that fills unless its unit id is missing,
 * answering on the main looper. The ad is a plain placeholder, a solid orange bar.
 */
package com.mintegral.msdk.out;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class MTGBannerView extends RelativeLayout {
    private String unitId;
    private BannerAdListener listener;

    public MTGBannerView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(230, 120, 20));
    }

    public void init(BannerSize size, String unitId) {
        this.unitId = unitId;
    }

    public void setAllowShowCloseBtn(boolean allow) {
    }

    public void setRefreshTime(int seconds) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (unitId == null || unitId.isEmpty() || "null".equals(unitId)) {
                listener.onLoadFailed("EXCEPTION_UNIT_ID_EMPTY");
            } else {
                listener.onLoadSuccessed();
            }
        });
    }
}
