/*
 * Keeps every link a page follows inside the given WebView and makes the held view visible once a
 * page finishes loading; page starts are only logged.
 */
package com.welvavex.mod.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

public class CustomWebViewClient extends WebViewClient {
    WebView webView;
    Activity activity;

    public CustomWebViewClient(Activity activity, WebView webView,
                               View progressView, Button closeButton) {
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The held view is shown, not the callback's argument, so the client must be installed on
        // the view it was built with.
        webView.setVisibility(View.VISIBLE);
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Log.d("GoogleApps", "loading " + url);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true tells WebView the app handled the URL, and loading it here keeps
        // navigation in this view instead of leaving the app.
        view.loadUrl(url);
        return true;
    }
}
