/*
 * A full-screen web page activity: onCreate builds a WebView with JavaScript enabled, makes it the
 * content view and loads the url extra when one is present.
 */
package com.wellenix.sdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page given in the "url" extra (video ad landing pages).
 */
public class MyBrowser extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this web view instead of handing it
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra("url");
        // Without the extra, the activity shows an empty web view.
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
