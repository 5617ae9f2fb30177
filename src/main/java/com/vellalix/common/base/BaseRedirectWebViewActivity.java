package com.vellalix.common.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alvovo.vellalix.R;
import com.vellalix.common.model.WebModel;

/**
 * Shows the page of the "web_data" WebModel extra, with its title in the title bar. The page talks
 * back through the JavaScript object {@value #JS_NAME}: redirectUrl(methodId, params).
 */
public class BaseRedirectWebViewActivity extends BaseActivity {

    public static final String JS_NAME = "android";

    protected WebView webView;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onSubCreate(Bundle savedInstanceState) {
        setContentView(R.layout.base_activity_web);
        WebModel webModel = (WebModel) getIntent().getSerializableExtra("web_data");
        webView = (WebView) findViewById(R.id.base_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this page.
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new JsBridge(), JS_NAME);
        if (webModel != null) {
            init(webModel.getTitle());
            webView.loadUrl(webModel.getUrl());
        }
    }

    /**
     * Called on the main thread for each call the page makes. The ids belong to the pages:
     * subclasses act on the ones they know.
     */
    public void redirectUrl(int methodId, String params) {
    }

    private class JsBridge {

        @JavascriptInterface
        public void redirectUrl(final int methodId, final String params) {
            // The page calls in on a WebView thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BaseRedirectWebViewActivity.this.redirectUrl(methodId, params);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
