/*
 * Hosts a WebView that loads a URL or an HTML fragment passed in intent extras, or a deep-link URI
 * whose host ServerInfo accepts. MyWebChromeClient and MyWebViewClient report page events back
 * through the IWebPageView methods. The page calls native code through MyJavascriptInterface,
 * which posts to MyHandler, and the native side answers by loading javascript: URLs. MyHandler
 * drives photo uploads (base64-encoded in MyAsyncTask, one request per image, gathered by index),
 * the membership card dialog and the store share dialog. onCreate must create myHandler and run
 * initTitle before initWebView, because initWebView uses the handler, webView and mProgressBar.
 */
package com.renbeza.webview;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.sf.common.util.SDCardUtil;
import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.model.UploadFileResponse;
import com.renbeza.employe.model.YoufuStoreUrl;
import com.renbeza.employe.request.CommonUploadFileRequest;
import com.renbeza.employe.service.FileDownloadService;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.FileUtils;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.order.SelectOrderActivity;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.DateUtil;
import com.renbeza.employe.widget.ReadImgToBinary;
import com.renbeza.webview.config.FullscreenHolder;
import com.renbeza.webview.config.IWebPageView;
import com.renbeza.webview.config.MyJavascriptInterface;
import com.renbeza.webview.config.MyWebChromeClient;
import com.renbeza.webview.config.MyWebViewClient;
import com.renbeza.webview.utils.CheckNetwork;
import com.renbeza.webview.utils.WebTools;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements IWebPageView so the WebView clients can drive progress, visibility and full-screen
 * video through this activity.
 */
public class WebViewActivity extends BaseActivity implements IWebPageView {

    private WebView webView;
    private FrameLayout videoFullView;// 全屏时视频加载view
    private MyWebChromeClient mWebChromeClient;
    private String mUrl, mTitle;
    private String content;
    private ProgressBar mProgressBar;
    private String startTime;// 开启页面时间
    private String faqId;// 消息id
    private MyHandler myHandler;
    /**
     * Paths of one finished upload batch, joined with ";" in MyHandler; set to empty by
     * MyAsyncTask before a new batch starts.
     */
    String feedbackImg;
    ArrayList<String> imageUrls = new ArrayList<>();// 需要上传的图片集合
    Map<Integer, String> uploadImgUrls = new HashMap<>();// 已上传的图片地址,按序号
    /**
     * Upload progress dialog; showLoadDialog creates it once and reuses it after that.
     */
    AlertDialog alertDialog;
    /**
     * Counter text inside alertDialog; it stays null until showLoadDialog first runs, so every
     * writer checks for null.
     */
    TextView mContent;
    /**
     * JS_TYPE from the photo picker result (default 1), passed back as the first argument of
     * getPhotosFromAndroid.
     */
    int type;
    CheckBox checkbox;
    RelativeLayout rlNav;
    /**
     * Bound to the same view id as webView, so both fields point at one WebView.
     */
    WebView webviewDetail;
    TextView topRight;
    TextView topTitle;
    ImageView topLeft;
    /**
     * Same view as mProgressBar, which initTitle binds again.
     */
    ProgressBar pbProgress;

    /**
     * Kept so that a second store URL message is ignored while this dialog is still showing.
     */
    private AlertDialog youfuImgDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        topLeft = findViewById(R.id.top_left);
        topTitle = findViewById(R.id.top_title);
        topRight = findViewById(R.id.top_right);
        // The checkbox id comes from the com.lzy.widget library's resource class, not from the
        // app's own R.
        checkbox = (CheckBox) findViewById(com.lzy.widget.R.id.checkbox);
        rlNav = (RelativeLayout) findViewById(R.id.rlNav);
        webviewDetail = (WebView) findViewById(R.id.webview_detail);
        pbProgress = (ProgressBar) findViewById(R.id.pb_progress);
        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked();
            }
        });

        // Must exist before initWebView, because the JavaScript interface is built with this
        // handler; the weak reference lets the activity be collected.
        myHandler = new MyHandler(new WeakReference<WebViewActivity>(this));
        // startTime and faqId are only read in onDestroy, where they decide whether the read
        // broadcast is sent.
        startTime = getIntent().getStringExtra("startTime");
        faqId = getIntent().getStringExtra("faqId");
        initTitle();
        initWebView();
        // A URL takes priority over HTML content; if both are empty nothing loads here, and only a
        // deep link below can fill the page.
        if (!TextUtils.isEmpty(mUrl)) {
            webView.loadUrl(mUrl);
        } else if (!TextUtils.isEmpty(content)) {
            String webContent = content;
            StringBuffer sb = new StringBuffer();
            // Wraps the fragment in a page whose CSS makes images full width and gives the body
            // 15px side and top margins and a 45px font.
            sb.append("<html><header><style type=\"text/css\"> img {width:100%;height:auto;}");
            sb.append("body ");
            sb.append("{margin-right:15px;margin-left:15px;margin-top:15px;font-size:45px;}");
            sb.append("</style></header><body>");
            sb.append(webContent);
            sb.append("</body></html>");
            // A null base URL means relative links in the fragment have nothing to resolve
            // against.
            webView.loadDataWithBaseURL(null, sb.toString(), "text/html", "utf-8", null);
        }
        // Runs last, so a matching deep-link URI replaces whatever load was started above.
        getDataFromBrowser(getIntent());
    }

    private void initTitle() {
        // Reads the three load extras; loadUrl and loadHtml set mTitle to "加载中..." when the caller
        // passes null.
        mUrl = getIntent().getStringExtra("mUrl");
        mTitle = getIntent().getStringExtra("mTitle");
        content = getIntent().getStringExtra("content");
        topTitle.setText(mTitle);
        topLeft.setVisibility(View.VISIBLE);

        // These bindings are what initWebView and every later callback use, so this method must
        // run first.
        mProgressBar = (ProgressBar) findViewById(R.id.pb_progress);
        webView = (WebView) findViewById(R.id.webview_detail);
    }

    private void initWebView() {
        mProgressBar.setVisibility(View.VISIBLE);

        WebSettings settings = webView.getSettings();
        settings.setLoadWithOverviewMode(false);//不缩放至屏幕大小

        settings.setSaveFormData(true);// 保存表单数据

        // 是否支持缩放
        settings.setSupportZoom(true);
        //设置是否出现缩放工具
        settings.setBuiltInZoomControls(true);
        //设置是否显示缩放按钮,默认false
        settings.setDisplayZoomControls(false);
        // 缓存模式
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // A wide viewport together with an initial scale of 100 shows the page at its own width
        // and not zoomed out.
        settings.setUseWideViewPort(true);
        //图片自适应
        webView.setInitialScale(100);

        // 告诉WebView启用JavaScript执行 JavaScript支持
        settings.setJavaScriptEnabled(true);

        // 是否阻塞加载网络图片
        settings.setBlockNetworkImage(false);

        //启用DOM存储
        settings.setDomStorageEnabled(true);

        //适应内容大小
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        //设置允许https混合
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        //设置字体缩放比例(相对于人体工学)
        settings.setTextZoom(100);

        //设置该方法用于获取网页标题
        mWebChromeClient = new MyWebChromeClient(this);
        // The chrome client is kept in a field because back-key handling, full-screen exit and
        // file-chooser results all call into it.
        webView.setWebChromeClient(mWebChromeClient);

        // 对外提供方法给js调用
        webView.addJavascriptInterface(new MyJavascriptInterface(this, myHandler), "injectedObject");
        // MyWebViewClient reports page finish and URL routing back through onPageFinished and
        // isOpenThirdApp.
        webView.setWebViewClient(new MyWebViewClient(this));
    }

    @Override
    public void showWebView() {
        // Called by the WebView clients via IWebPageView; INVISIBLE keeps the view's layout space
        // while it is hidden.
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hindWebView() {
        webView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void fullViewAddView(View view) {
        // Builds a new FullscreenHolder around the video view on every call and adds it to the
        // window's decor view, so it covers the whole window.
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        videoFullView = new FullscreenHolder(this);
        videoFullView.addView(view);
        decor.addView(videoFullView);
    }

    @Override
    public void showVideoFullView() {
        // Works on the holder made by the latest fullViewAddView call.
        videoFullView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hindVideoFullView() {
        videoFullView.setVisibility(View.GONE);
    }

    @Override
    public void startProgress(int newProgress) {
        // Shows the bar at each step and hides it at 100; for example 40 shows 40% and 100 removes
        // the bar.
        mProgressBar.setVisibility(View.VISIBLE);

        mProgressBar.setProgress(newProgress);
        if (newProgress == 100) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // When offline the bar is hidden here; when online it is hidden only once startProgress
        // gets 100.
        if (!CheckNetwork.isNetworkConnected(this))
            mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean isOpenThirdApp(String url) {
        if (url.startsWith("http") && !url.contains(".apk")) {
            return false;
        }
        WebTools.handleThirdApp(this, url);
        return true;
    }

    /**
     * 全屏播放配置
     */
    public void hideCustomView() {
        // Leaves custom full-screen video and forces the screen back to portrait.
        mWebChromeClient.onHideCustomView();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public FrameLayout getVideoFullView() {
        return videoFullView;
    }

    @Override
    public View getVideoLoadingProgressView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated again on each call with no parent, so each caller gets a fresh view.
        return inflater.inflate(R.layout.video_loading_progress,null);
    }

    @Override
    public void startFileChooserForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes each result by request code to the file chooser, the scanner, the photo picker or
        // the order picker.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MyWebChromeClient.FILECHOOSER_RESULTCODE) {
            // Two chooser request codes exist because the chrome client handles the pre-Android-5
            // and the Android 5 upload callbacks separately.
            mWebChromeClient.mUploadMessage(data, resultCode);
        } else if (requestCode == MyWebChromeClient.FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            mWebChromeClient.mUploadMessageForAndroid5(data, resultCode);
        } else if (requestCode == FusionCode.SCANNING_REQUEST_CODE) {//扫一扫
            if (data != null) {
                String result_data = data.getStringExtra("result_data");
                // A blank scan result shows a toast and sends nothing to the page.
                if (!StringUtil.isNotBlank(result_data)) {
                    ToastUtil.showShort("未扫描到任何信息!");
                    return;
                }
                // 转义后放入js字符串,避免扫描内容被当作脚本执行
                String escaped = result_data.replace("\\", "\\\\").replace("'", "\\'")
                        .replace("\r", "\\r").replace("\n", "\\n").replace("%", "\\x25");
                webView.loadUrl(String.format(Locale.CHINA, "javascript:getDataFromAndroid('%s')", escaped));
            }
        } else if (requestCode == FusionCode.SELECT_PHOTOS_CODE) {
            if (data == null)
                return;
            List<String> files = data.getStringArrayListExtra("SELECTED_PHOTOS");
            // The type is saved now so the handler can send it back with the uploaded paths once
            // the whole batch finishes.
            type = data.getIntExtra("JS_TYPE", 1);
            if (files != null && files.size() > 0) {
                // Encoding runs on a background task; the upload starts only in onPostExecute.
                new MyAsyncTask(new WeakReference<WebViewActivity>(WebViewActivity.this)).execute(files);
            }
        } else if (requestCode == MEMBERSHIP_CARD_CODE) {
            if (data == null)
                return;
            // Stores the chosen order so the membership card dialog's confirm callback can send
            // its id.
            order = (Order) data.getSerializableExtra("order");
            if (order != null) {
                // Shows the chosen order's number in the dialog that MyHandler created.
                TextView tvOrder = (TextView) msDialog.findViewById(R.id.tv_order);
                tvOrder.setText(order.getNumber());
            }
        }
    }

    /**
     * 上传文件
     */
    private boolean uploadFile() {
        // Sends one CommonUploadFileRequest for each index not yet in uploadImgUrls and returns
        // true if at least one request was sent; each request carries its index, and MyHandler
        // stores the returned path under msg.arg1.
        boolean isUpload = false;
        if (imageUrls.size() > 0) {
            showLoadDialog();
            // Replaces the waiting text that showLoadDialog just set with a counter, for example
            // "共0/3张" before any response.
            mContent.setText(String.format(Locale.CHINA, "共%d/%d张", uploadImgUrls.size(), imageUrls.size()));
            for (int i = 0; i < imageUrls.size(); i++) {
                if (uploadImgUrls.containsKey(i))// 已上传过则跳过
                    continue;
                Map<String, String> pramMap = new HashMap<>();
                // The id field is the current time, formatted with the date_format string
                // resource.
                pramMap.put("id", DateUtil.formatDate(new Date(), getString(R.string.date_format)));
                pramMap.put("file", imageUrls.get(i));// 上传的图片的内容
                pramMap.put("index", String.valueOf(i));

                new CommonUploadFileRequest(this, myHandler, ServerInfo.actionUrl("common.uploadFile"), pramMap);
                isUpload = true;
            }
        }
        return isUpload;
    }

    private void showLoadDialog() {
        // The dialog is built once, cannot be cancelled, and is shown again on later batches.
        if (alertDialog != null) {
            alertDialog.show();
        } else {
            View view = LayoutInflater.from(this).inflate(R.layout.progressbar_dialog, null);
            alertDialog = BaseHelper.createDialog(this);
            alertDialog.setCancelable(false);
            alertDialog.setView(view);
            mContent = (TextView) view.findViewById(com.lzy.widget.R.id.content);
            alertDialog.show();
        }
        // This text is replaced at once when uploadFile writes its counter.
        if (mContent != null)
            mContent.setText("正在上传图片，请耐心等待...");
    }

    @Override
    protected void onNewIntent(Intent data) {
        super.onNewIntent(data);
        // A new intent for this running instance goes through the same deep-link check, so it can
        // load a new URI into the current page.
        getDataFromBrowser(data);
    }

    /**
     * Web端从浏览器唤醒app进入app时传递参数的处理,如果有参数且是本应用自己的域名,使用WebView加载
     */
    private void getDataFromBrowser(Intent data) {
        Uri uri = data.getData();
        // Only a URI whose host ServerInfo.isOwnHost accepts is loaded, and the full URI string is
        // used as the URL.
        if (uri != null && ServerInfo.isOwnHost(uri.getHost())) {
            try {
                // 获取在浏览器传递过来的参数
                String scheme = uri.getScheme();
                String host = uri.getHost();
                String path = uri.getPath();
                Log.e("data", "Scheme: " + scheme + "\nhost: " + host + "\npath: " + path);
                String url = uri.toString();
                webView.loadUrl(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onViewClicked() {
        finish();

    }

    @TargetApi(21)
    public void handleFinish() {
        // finishAfterTransition needs API 21, hence the annotation.
        finishAfterTransition();
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Back first leaves full-screen video, then steps back in the web history, and only then
        // finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebChromeClient.inCustomView()) {
                hideCustomView();
                return true;
            }

            // 点击后退按钮,让WebView后退
            else if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
            //webView后退条件不成立，直接finish 后退页面
            else {
                handleFinish();
            }
        }
        // Other keys, and back after finishing, return false without calling super.
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        // resumeTimers restarts JavaScript timers, which are shared by all WebViews in the
        // process.
        webView.resumeTimers();
        // Keeps portrait unless landscape was set explicitly.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onDestroy() {
        // Empties the full-screen holder so it no longer holds the video view.
        if (videoFullView != null)
            videoFullView.removeAllViews();
        if (webView != null) {
            // The WebView is detached from its parent, cleared, blanked, stopped and stripped of
            // its clients before destroy, and the field is nulled so later calls see no view.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.removeAllViews();
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
            webView = null;

        }
        // The read broadcast carries both extras and is sent only when both were given at start.
        if (!TextUtils.isEmpty(faqId) && !TextUtils.isEmpty(startTime)) {
            Intent intent = new Intent("com.renbeza.employe.SYS_FAQ_READ");
            intent.putExtra("startTime", startTime);
            intent.putExtra("faqId", faqId);
            sendBroadcast(intent);
        }
        super.onDestroy();
    }

    /**
     * Turns each image path into "jpg@" followed by its base64 text off the main thread, then
     * hands the list to the activity; it holds only a weak reference so a closed activity can
     * still be collected.
     */
    static class MyAsyncTask extends AsyncTask<List<String>, Void, Void> {

        WeakReference<WebViewActivity> reference;
        final List<String> encoded = new ArrayList<>();

        MyAsyncTask(WeakReference<WebViewActivity> reference) {
            this.reference = reference;
        }

        @Override
        protected Void doInBackground(List<String>... params) {
            if (params.length > 0) {
                for (String image : params[0]) {
                    // Images are encoded in list order, so list position becomes the upload index
                    // used by uploadFile and MyHandler.
                    encoded.add("jpg@" + ReadImgToBinary.imgToBase64(image));
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            WebViewActivity activity = reference.get();
            // Skips the upload when the activity is gone or finishing.
            if (activity == null || activity.isFinishing())
                return;
            // Both collections are cleared so the indices of the new batch do not match paths left
            // from the last batch.
            activity.imageUrls.clear();
            activity.uploadImgUrls.clear();
            activity.feedbackImg = "";
            activity.imageUrls.addAll(encoded);
            activity.uploadFile();
        }
    }

    /**
     * Starts this activity on a URL; a null title becomes "加载中...".
     */
    public static void loadUrl(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("mUrl", url);
        intent.putExtra("mTitle", title == null ? "加载中..." : title);
        context.startActivity(intent);
    }

    /**
     * Starts this activity on an HTML fragment, which onCreate wraps in styled markup.
     */
    public static void loadHtml(Context context, String content, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("content", content);
        intent.putExtra("mTitle", title == null ? "加载中..." : title);
        context.startActivity(intent);
    }

    /**
     * Membership card dialog; it is built on the first card message and then reset and shown
     * again.
     */
    private AlertDialog msDialog;
    /**
     * Request code for picking an order in SelectOrderActivity; the result returns to
     * onActivityResult.
     */
    private final int MEMBERSHIP_CARD_CODE = 4701;
    /**
     * Order chosen for the card; it is cleared whenever the dialog is reset or the user scans
     * again.
     */
    private Order order;
    /**
     * Card id from the latest card message; the confirm callback sends it to the page.
     */
    private String msCardId;

    /**
     * Share callback; only errors are reported to the user.
     */
    private final UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // A message containing "2008" gets the not-installed text; any other error shows the
            // failure text and its message.
            if (t.getMessage().contains("2008")) {
                ToastUtil.showShort(String.format(Locale.CHINA, "%s,没有安装该应用", getString(R.string.share_failure)));
            } else {
                ToastUtil.showShort(String.format(Locale.CHINA, "%s,%s", getString(R.string.share_failure), t.getMessage()));
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

    /**
     * Non-static inner class, so besides the weak reference it also reads the activity's fields
     * directly (msCardId, msDialog, order, webView).
     */
    public class MyHandler extends Handler {
        private final WeakReference<WebViewActivity> reference;

        public MyHandler(WeakReference<WebViewActivity> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Drops the message if the activity has already been collected.
            if (reference.get() == null)
                return;
            switch (msg.what) {
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                    // Network and parse errors close the upload dialog and show the error text
                    // carried in msg.obj.
                    if (reference.get().alertDialog != null)
                        reference.get().alertDialog.dismiss();
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.COMMON_UPLOADFILE_OK:
                    String imgUrl = ((UploadFileResponse) msg.obj).getPath();
                    // Paths are keyed by request index, so responses may come in any order; with 3
                    // images arriving as 2, 0, 1, the batch completes on the third.
                    reference.get().uploadImgUrls.put(msg.arg1, imgUrl);
                    if (reference.get().mContent != null)
                        reference.get().mContent.setText(String.format(Locale.CHINA, "共%d/%d张", reference.get().uploadImgUrls.size(), reference.get().imageUrls.size()));
                    // When every image has a path, the paths are joined in index order 0..n-1, for
                    // example p0;p1;p2, and sent with the type to getPhotosFromAndroid.
                    if (reference.get().uploadImgUrls.size() >= reference.get().imageUrls.size()) {
                        reference.get().alertDialog.dismiss();
                        // Reset to null so the first path starts the string without a leading
                        // separator.
                        reference.get().feedbackImg = null;
                        for (int i = 0; i < reference.get().uploadImgUrls.size(); i++) {
                            if (StringUtil.isNotBlank(reference.get().feedbackImg))
                                reference.get().feedbackImg = reference.get().feedbackImg + ";" + reference.get().uploadImgUrls.get(i);
                            else
                                reference.get().feedbackImg = reference.get().uploadImgUrls.get(i);
                        }
                        reference.get().webView.loadUrl(String.format(Locale.CHINA, "javascript:getPhotosFromAndroid(%s,'%s')", reference.get().type, reference.get().feedbackImg));
                    }
                    break;
                case FusionCode.COMMON_UPLOADFILE_FAIL:
                    if (reference.get().alertDialog != null)
                        reference.get().alertDialog.dismiss();
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case 10050: {
                    // The card id is stored before the dialog opens; if the dialog already exists,
                    // the chosen order and its text are cleared and it is shown again.
                    msCardId = (String) msg.obj;
                    if (msDialog != null) {
                        order = null;
                        try {
                            TextView tvOrder = (TextView) msDialog.findViewById(R.id.tv_order);
                            tvOrder.setText("");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        msDialog.show();
                        return;
                    }
                    // Three callbacks: pick an order, rescan (clears the order and its text), and
                    // confirm.
                    msDialog = BaseHelper.showMembershipCardDialog(reference.get(), v -> {
                        //关联工单
                        Intent intent = new Intent(reference.get(), SelectOrderActivity.class);
                        startActivityForResult(intent, MEMBERSHIP_CARD_CODE);
                    }, v -> {
                        //重新扫描
                        TextView tvOrder = (TextView) v;
                        tvOrder.setText("");
                        order = null;
                    }, (v, isRelevance) -> {
                        // Confirming with a link to an order requires a chosen order; without a
                        // link, an empty order id is sent.
                        if (isRelevance && order == null) {
                            ToastUtil.showShort("请选择关联工单");
                            return;
                        }
                        final String orderId;
                        if (isRelevance)
                            orderId = order.getId();
                        else
                            orderId = "";
                        Log.i("cardId===", "cardId:====" + msCardId+"orderId:====" + orderId);
                        // Escapes the card id for the single-quoted JavaScript string;
                        // String.valueOf turns a null id into "null".
                        String escapedId = String.valueOf(msCardId).replace("\\", "\\\\").replace("'", "\\'");
                        webView.loadUrl("javascript:orderInfoCallback('"+escapedId+"','"+orderId+"')");
                        msDialog.dismiss();
                    });
                    break;
                }
                case FusionCode.YOUFU_STORE_URL:
                    YoufuStoreUrl resp = (YoufuStoreUrl) msg.obj;
                    // The store dialog opens only when CommonUtil reports storage permission, with
                    // 8000 passed as the request code.
                    if (CommonUtil.checkSelfPermission(reference.get(), Manifest.permission.WRITE_EXTERNAL_STORAGE, 8000)) {
                        if (reference.get().youfuImgDialog != null && reference.get().youfuImgDialog.isShowing())
                            return;
                        // The dialog's three buttons save the image, share to WEIXIN and share to
                        // WEIXIN_CIRCLE.
                        reference.get().youfuImgDialog = BaseHelper.showYoufuStoreDialog(reference.get(), resp.getUrl(), v -> {//下载图片到相册
                            if (!SDCardUtil.isAvailable(reference.get()))
                                return;
                            reference.get().startProgress();
                            // Downloads to the camera photo folder as IMG_yyyyMMdd_HHmmss.jpg; on
                            // success the DCIM folder is refreshed so the gallery can list the
                            // file.
                            FileDownloadService.startDownloadService(reference.get(), resp.getUrl(), String.format(Locale.CHINA, "IMG_%s.jpg", DateUtil.formatDate(new Date(), "yyyyMMdd_HHmmss")), FileUtils.CAMERA_PHOTO_DIR, (success, path) -> {
                                reference.get().closeProgress();
                                Message message = Message.obtain();
                                message.what = FusionCode.YOUFU_STORE_DOWNLOAD_SUCCESS;
                                if (success) {
                                    message.obj = "图片已保存至相册！";
                                    FileUtils.refreshDCIM();
                                } else
                                    message.obj = "下载失败，请重试！";
                                // Both outcomes come back as YOUFU_STORE_DOWNLOAD_SUCCESS, with
                                // different toast text in obj.
                                sendMessage(message);
                            });
                        }, v -> {//分享给微信好友
                            // Shares the store URL as a web link with its name as title, a fixed
                            // description and a PNG thumbnail made from the icon URL.
                            UMImage thumb = new UMImage(reference.get(), resp.getIconUrl());
                            thumb.compressFormat = Bitmap.CompressFormat.PNG;
                            UMWeb web = new UMWeb(resp.getUrl());
                            web.setTitle(resp.getName());//标题
                            web.setDescription("优服商城，美好生活一站购！");//描述
                            web.setThumb(thumb);  //缩略图
                            new ShareAction(reference.get())
                                    .withMedia(web)
                                    .setPlatform(SHARE_MEDIA.WEIXIN)
                                    .setCallback(reference.get().shareListener)
                                    .share();
                        }, v -> {//分享到微信朋友圈
                            // Same link content as the friend share, sent to WEIXIN_CIRCLE
                            // instead.
                            UMImage thumb = new UMImage(reference.get(), resp.getIconUrl());
                            thumb.compressFormat = Bitmap.CompressFormat.PNG;
                            UMWeb web = new UMWeb(resp.getUrl());
                            web.setTitle(resp.getName());//标题
                            web.setDescription("优服商城，美好生活一站购！");//描述
                            web.setThumb(thumb);  //缩略图
                            new ShareAction(reference.get())
                                    .withMedia(web)
                                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                    .setCallback(reference.get().shareListener)
                                    .share();
                        });
                    }
                    break;
                case FusionCode.YOUFU_STORE_DOWNLOAD_SUCCESS:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                default:
                    // Any other message code closes the upload dialog and shows the generic server
                    // error.
                    if (reference.get().alertDialog != null)
                        reference.get().alertDialog.dismiss();
                    ToastUtil.showShort(R.string.server_error);
                    break;
            }
        }
    }
}
