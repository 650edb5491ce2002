/*
 * Stand-in for the Unity Ads SDK 3.4 (not served): the ads' web view. It runs no script: the
 * stand-in's ads carry no campaign data, so every script answers JSON null, on the main looper.
 */
package com.unity3d.services.core.webview;

import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;

public class WebView {

    public void evaluateJavascript(String script, final ValueCallback<String> resultCallback) {
        new Handler(Looper.getMainLooper()).post(() -> resultCallback.onReceiveValue("null"));
    }
}
