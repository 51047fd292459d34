package com.renbeza.webview.config;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps web links inside the WebView and hands other links (app schemes, APKs) to the
 * IWebPageView, which opens them in another app.
 */
public class MyWebViewClient extends WebViewClient {

    private final IWebPageView mIWebPageView;

    public MyWebViewClient(IWebPageView webPageView) {
        this.mIWebPageView = webPageView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return mIWebPageView.isOpenThirdApp(url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return mIWebPageView.isOpenThirdApp(request.getUrl().toString());
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        mIWebPageView.onPageFinished(view, url);
    }
}
