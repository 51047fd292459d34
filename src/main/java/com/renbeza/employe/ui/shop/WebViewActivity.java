/*
 * Shows a web page inside a WebView built in code, taking the URL and title from the launching
 * intent's "url" and "title" extras. The WebView is created on the application context and added
 * to llWebView, and onDestroy clears it, detaches it and destroys it. The hardware back key and
 * the top-left button both step back through the page history first, and close the screen only
 * when no history is left.
 */
package com.renbeza.employe.ui.shop;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renbeza.employe.R;
import com.renbeza.employe.ui.BaseActivity;

public class WebViewActivity extends BaseActivity {
    ImageView topLeft;
    TextView topTitle;
    LinearLayout llWebView;
    ProgressBar progressBar;

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdtm_price_activity);
        topLeft = findViewById(R.id.top_left);
        topTitle = findViewById(R.id.top_title);
        progressBar = findViewById(R.id.progress_bar);
        llWebView = findViewById(R.id.ll_webView);
        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked();
            }
        });
        initView();
    }

    private void initView() {
        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");

        topTitle.setText(title);
        topLeft.setVisibility(View.VISIBLE);

        // Built in code on the application context rather than inflated, so it is added to
        // llWebView here and has to be removed again in onDestroy.
        webView=new WebView(getApplicationContext());
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        llWebView.addView(webView);
        // Media may play without a user gesture, text zoom is fixed at 100 percent so system font
        // scaling does not resize pages, and JavaScript and DOM storage are turned on.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar stays visible while loading and is hidden once progress reaches 100.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.loadUrl(url);
    }

    /**
     * Back is consumed while the page has history; otherwise the default handling closes the
     * activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //覆盖默认的后退键
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onViewClicked() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The view is taken out of its parent before destroy and then set to null, so
        // onViewClicked sees no view afterwards.
        if (webView != null) {
            webView.clearCache(true);
            webView.clearHistory();
            webView.clearFormData();
            llWebView.removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
