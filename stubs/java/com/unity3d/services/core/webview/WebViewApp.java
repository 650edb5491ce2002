/*
 * Stand-in for the Unity Ads SDK 3.4 (not served): the web app that plays the ads.
 */
package com.unity3d.services.core.webview;

public final class WebViewApp {
    private static final WebViewApp currentApp = new WebViewApp();
    private final WebView webView = new WebView();

    public static WebViewApp getCurrentApp() {
        return currentApp;
    }

    public WebView getWebView() {
        return webView;
    }
}
