/*
 * Declares the callbacks a web page host supplies: page title and load progress, swapping the web
 * view for a full-screen video container, launching a file chooser for a result, and a per-URL
 * boolean for opening another app.
 */
package com.renbeza.webview.config;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

public interface IWebPageView {


    void onReceivedTitle(WebView view, String title);

    FrameLayout getVideoFullView();

    void startProgress(int progress);

    void setRequestedOrientation(int requestedOrientation);

    void showVideoFullView();

    void hindVideoFullView();

    void startFileChooserForResult(Intent intent, int requestCode);

    View getVideoLoadingProgressView();

    void hindWebView();

    void fullViewAddView(View view);

    void showWebView();

    void onPageFinished(WebView view, String url);

    boolean isOpenThirdApp(String url);
}
