/*
 * Stand-in for the Tapjoy SDK (not served): a named placement. Its content request succeeds with
 * content unless the name is missing; showing the content plays its video to the end and dismisses
 * it. Answers come on the main looper.
 */
package com.tapjoy;

import android.os.Handler;
import android.os.Looper;

public class TJPlacement {
    private final String name;
    private final TJPlacementListener listener;
    private TJPlacementVideoListener videoListener;
    private boolean contentAvailable = false;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public void setVideoListener(TJPlacementVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    public boolean isContentAvailable() {
        return contentAvailable;
    }

    public void requestContent() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (name == null || name.isEmpty() || "null".equals(name)) {
                listener.onRequestFailure(this, new TJError(204, "no placement name"));
                return;
            }
            contentAvailable = true;
            listener.onRequestSuccess(this);
            listener.onContentReady(this);
        });
    }

    public void showContent() {
        new Handler(Looper.getMainLooper()).post(() -> {
            contentAvailable = false;
            listener.onContentShow(this);
            if (videoListener != null) {
                videoListener.onVideoStart(this);
                videoListener.onVideoComplete(this);
            }
            listener.onContentDismiss(this);
        });
    }
}
