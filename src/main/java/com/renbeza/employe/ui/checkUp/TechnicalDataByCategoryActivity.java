/*
 * Lists the technical documents of one category for the current site, ten per page, and opens the
 * one tapped. Refresh resets pageNo to 1 and load-more requests the current pageNo; each request
 * reports to MyHandler, which fills or extends the adapter and advances pageNo after each OK
 * reply. A tapped type "0" entry whose href ends in an image suffix opens in an image preview; any
 * other type "0" entry has its size probed on a worker thread, and the handler opens a matching
 * copy in the external "TechnicalData" directory or downloads it first. Type "1" entries open in
 * WebViewActivity.
 */
package com.renbeza.employe.ui.checkUp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cc.shinichi.library.ImagePreview;

import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.TechnicalData;
import com.renbeza.employe.request.GetTechnicalDataListRequest;
import com.renbeza.employe.service.FileDownloadService;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.TechnicalDataAdapter;
import com.renbeza.webview.WebViewActivity;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * 技术资料
 */

public class TechnicalDataByCategoryActivity extends BaseActivity {
    ImageView topLeft;
    TextView topTitle;
    TextView topRight;
    CheckBox checkbox;
    RelativeLayout rlNav;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;

    private Context mContext;
    private TechnicalDataAdapter technicalAdapter;
    private MyHandler myHandler;
    /**
     * Next page to request, starting at 1; only an OK reply moves it on, so after an empty or
     * failed reply the same page is asked for again.
     */
    private int pageNo = 1;
    private String category;

    /**
     * Private message codes sent to MyHandler next to the FusionCode results; since all share one
     * switch, a value equal to any FusionCode case label there would not compile.
     */
    public final static int CONTENT_LENGTH = 100;
    public final static int RESULT = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_recylcerview);
        topLeft = (ImageView) findViewById(R.id.top_left);
        topTitle = (TextView) findViewById(R.id.top_title);
        topRight = (TextView) findViewById(R.id.top_right);
        checkbox = (CheckBox) findViewById(R.id.checkbox);
        rlNav = (RelativeLayout) findViewById(R.id.rlNav);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        findViewById(R.id.top_left).setOnClickListener(v -> onViewClicked());
        mContext = this;
        myHandler = new MyHandler(new WeakReference<>(this));
        category = getIntent().getStringExtra("category");
        initView();

        // Posted so the spinner shows after the first layout; initView has already created the
        // adapter the reply will fill.
        swipeRefreshLayout.post(() -> swipeRefreshLayout.setRefreshing(true));
        getTechnicalDataList();
    }

    private void initView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText(category);

        swipeRefreshLayout.setColorSchemeResources(R.color.assist_blue, R.color.assist_green, R.color.assist_yellow,
                R.color.assist_red);
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // Refresh restarts at the first page before asking again.
            pageNo = 1;
            getTechnicalDataList();
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        technicalAdapter = new TechnicalDataAdapter(null);
        technicalAdapter.setOnItemClickListener((adapter, view, position) -> {
            TechnicalData technicalData = (TechnicalData) adapter.getItem(position);
            if (technicalData != null && technicalData.getHref() != null) {
                // Type "0" hrefs are resolved against ServerInfo.imageServer, type "1" hrefs are
                // opened as given, and any other type is ignored.
                if ("0".equals(technicalData.getType())) {
                    String href = technicalData.getHref();
                    // Case-sensitive suffix test without a dot, so an href ending in "JPG" takes
                    // the download path instead of the preview.
                    if (href.endsWith("jpg") || href.endsWith("png") || href.endsWith("jpeg")
                            || href.endsWith("bmp") || href.endsWith("gif")) {
                        ImagePreview.getInstance().setContext(mContext).setIndex(0)
                                .setImage(ServerInfo.imageServer + CommonUtil.getString(technicalData.getHref())).start();
                    } else {
                        //下面开启子线程用来获取文件大小信息。
                        new Thread(() -> {
                            int length;
                            try {
                                // The size probe runs off the main thread because Android forbids
                                // network calls on it. Backslashes in the href become forward
                                // slashes in this probe URL only; the URL put into FileMessage
                                // keeps the href unchanged.
                                URL url = new URL((ServerInfo.imageServer +
                                        CommonUtil.getString(technicalData.getHref())).replaceAll("\\\\", "/"));
                                //使用URL连接打开,获取到长度;
                                URLConnection connection = url.openConnection();
                                try {
                                    // getContentLength gives -1 when the server sends no length;
                                    // the finally block closes an HTTP connection whether or not
                                    // the read throws.
                                    length = connection.getContentLength();
                                } finally {
                                    if (connection instanceof HttpURLConnection) {
                                        ((HttpURLConnection) connection).disconnect();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // With -1 the cached-file size check in the handler can never
                                // match, because a file length is never negative, so the file is
                                // downloaded again.
                                length = -1;
                            }

                            FileMessage fileMessage = new FileMessage(length, ServerInfo.imageServer +
                                    CommonUtil.getString(technicalData.getHref()),
                                    CommonUtil.getString(technicalData.getName()));
                            Message message = Message.obtain();
                            message.what = CONTENT_LENGTH;
                            message.obj = fileMessage;
                            // Hands the result to the main thread, where MyHandler compares it
                            // with any local copy.
                            myHandler.sendMessage(message);
                        }).start();
                    }
                } else if ("1".equals(technicalData.getType())) {
                    WebViewActivity.loadUrl(this, technicalData.getHref(), technicalData.getName());
                }
            }
        });
        // Load-more reuses the same request with the current pageNo, which the previous OK reply
        // already advanced.
        technicalAdapter.setOnLoadMoreListener(this::getTechnicalDataList, recyclerView);
        recyclerView.setAdapter(technicalAdapter);
    }

    private void getTechnicalDataList() {
        Uri uri = Uri.parse(ServerInfo.actionUrl("siteDocumentManagement.getTechnicalDataListByCategory"));
        String url = uri.buildUpon().toString();
        HashMap<String, String> params = new HashMap<>();
        params.put("siteId", FusionField.getCurrentSite(mContext).getId());
        params.put("pageNo", String.valueOf(pageNo));
        // Page size 10 has to stay equal to the 10 the handler compares data.size() against to
        // detect the last page.
        params.put("pageSize", String.valueOf(10));
        params.put("category", category);

        new GetTechnicalDataListRequest(this, myHandler, url, params);
    }

    public void onViewClicked() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Static with a weak activity reference so queued replies and download callbacks do not keep a
     * closed screen alive; onDestroy also removes all pending messages.
     */
    static class MyHandler extends Handler {

        private final WeakReference<TechnicalDataByCategoryActivity> reference;

        MyHandler(WeakReference<TechnicalDataByCategoryActivity> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null) {
                return;
            }

            // Every message first clears the progress dialog and the refresh spinner; the
            // CONTENT_LENGTH case may reopen the dialog below.
            reference.get().closeProgress();
            if (reference.get().swipeRefreshLayout != null && reference.get().swipeRefreshLayout.isRefreshing()) {
                reference.get().swipeRefreshLayout.setRefreshing(false);
            }
            switch (msg.what) {
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.GET_TECHNICAL_DATA_LIST_OK: {
                    ArrayList<TechnicalData> data = (ArrayList<TechnicalData>) msg.obj;
                    // An arg1 of 1 replaces the list; any other value appends to it.
                    if (msg.arg1 == 1) {
                        reference.get().technicalAdapter.setNewData(data);
                    } else {
                        reference.get().technicalAdapter.addData(data);
                    }
                    // A short page ends loading. Example with 23 items: pages 1 and 2 return 10
                    // each and call loadMoreComplete, page 3 returns 3 and calls loadMoreEnd(),
                    // and pageNo ends at 4.
                    if (data.size() < 10) {
                        if (msg.arg1 <= 1) {
                            reference.get().technicalAdapter.loadMoreEnd(true);
                        } else {
                            reference.get().technicalAdapter.loadMoreEnd();
                        }
                    } else {
                        reference.get().technicalAdapter.loadMoreComplete();
                    }
                    reference.get().pageNo++;
                    break;
                }
                case FusionCode.GET_TECHNICAL_DATA_LIST_NULL: {
                    // An empty first page clears the list and shows the empty view; an empty later
                    // page only ends loading.
                    if (msg.arg1 <= 1) {
                        reference.get().technicalAdapter.setNewData(null);
                        View emptyView = reference.get().getLayoutInflater().inflate(R.layout.empty_view,
                                (ViewGroup) reference.get().recyclerView.getParent(), false);
                        reference.get().technicalAdapter.setEmptyView(emptyView);
                    } else {
                        reference.get().technicalAdapter.loadMoreEnd();
                    }
                    break;
                }
                case FusionCode.GET_TECHNICAL_DATA_LIST_FAIL: {
                    ToastUtil.showShort(msg.obj.toString());
                    // Only a load-more in progress is marked failed; a failed refresh or first
                    // load just shows the toast.
                    if (reference.get().technicalAdapter.isLoading()) {
                        reference.get().technicalAdapter.loadMoreFail();
                    }
                    break;
                }
                case CONTENT_LENGTH: {
                    FileMessage fileMessage = (FileMessage) msg.obj;
                    //文件大小；
                    int length = fileMessage.contentLength;
                    //文件下载路径；
                    String URL = fileMessage.url;
                    //文件名
                    String fileName = fileMessage.fileName;
                    //打开文件所需要的路径；
                    String fileFullPath = String.format(Locale.CHINA, "%s/%s",
                            reference.get().getExternalFilesDir("TechnicalData"), fileName);
                    //判断该目录下是否存在该文件；
                    File file = new File(fileFullPath);
                    // A local copy is reused only when its byte length equals the probed length; a
                    // missing file, a different size or a -1 length all lead to a download.
                    if (file.exists() && file.length() == length) {
                        reference.get().openFileWithSystemApp(file);
                    } else {
                        //开启加载框；
                        reference.get().startProgress();
                        // The callback closes the dialog and forwards the outcome as RESULT;
                        // inside the lambda this still means the handler, so the reply comes back
                        // through handleMessage.
                        FileDownloadService.startDownloadService(reference.get(), URL, fileName, (isSuccess, data) -> {
                            reference.get().closeProgress();
                            Message message = Message.obtain();
                            message.what = RESULT;
                            if (isSuccess) {
                                message.obj = data;
                            } else {
                                message.obj = null;
                            }
                            this.sendMessage(message);
                        });
                    }
                    break;
                }
                case RESULT: {
                    String fileName = (String) msg.obj;
                    // A null obj marks a failed download; otherwise obj is the file name, looked
                    // up in the same TechnicalData directory used for CONTENT_LENGTH.
                    if (msg.obj == null) {
                        ToastUtil.showShort("文件下载失败，请退出重新加载页面");
                    } else {
                        String fileFullPath = String.format(Locale.CHINA, "%s/%s",
                                reference.get().getExternalFilesDir("TechnicalData"), fileName);
                        File file = new File(fileFullPath);
                        // If the downloaded file cannot be found there, nothing more happens.
                        if (file.exists()) {
                            reference.get().openFileWithSystemApp(file);
                        }
                    }
                    break;
                }
                default: {
                    ToastUtil.showShort(R.string.server_error);
                    break;
                }
            }
        }
    }

    /**
     * 用系统应用打开文件
     *
     * @param file 文件；
     */
    private void openFileWithSystemApp(File file) {
        // Any failure while building the URI or starting the chooser is caught and reported with a
        // toast.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);

            // 使用FileProvider获取URI，兼容Android N及以上
            Uri fileUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Android 7.0+使用FileProvider
                fileUri = FileProvider.getUriForFile(
                        this,
                        getPackageName() + ".fileProvider",
                        file
                );
                // Lets the chosen app read the content URI granted with this intent.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                fileUri = Uri.fromFile(file);
            }

            // 根据文件扩展名设置MIME类型
            String mimeType = getMimeType(file.getAbsolutePath());
            intent.setDataAndType(fileUri, mimeType);
            // NEW_TASK lets the viewer start in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // 启动系统应用选择器
            startActivity(Intent.createChooser(intent, "选择应用打开文件"));

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showShort("无法打开文件");
        }
    }

    private String getMimeType(String filePath) {
        if (filePath.endsWith(".pdf")) {
            return "application/pdf";
        } else if (filePath.endsWith(".doc") || filePath.endsWith(".docx")) {
            return "application/msword";
        } else if (filePath.endsWith(".xls") || filePath.endsWith(".xlsx")) {
            return "application/vnd.ms-excel";
        } else if (filePath.endsWith(".ppt") || filePath.endsWith(".pptx")) {
            return "application/vnd.ms-powerpoint";
        } else if (filePath.endsWith(".txt")) {
            return "text/plain";
        }
        return "*/*";
    }

    private void openFileWithChooser(File filePath) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);

            // 使用FileProvider获取URI，兼容Android N及以上
            Uri fileUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fileUri = FileProvider.getUriForFile(
                        this,
                        getPackageName() + ".fileProvider",
                        filePath
                );
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                fileUri = Uri.fromFile(filePath);
            }

            intent.setDataAndType(fileUri, "*/*");

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);

            // 启动系统应用选择器
            startActivity(Intent.createChooser(intent, "选择打开方式"));

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showShort("无法打开文件");
        }
    }

    /**
     * Carries one probe result from the worker thread to the handler: the byte length or -1, the
     * full download URL, and the file name used for the local copy.
     */
    class FileMessage implements Serializable {

        private final int contentLength;
        private final String url;
        private final String fileName;

        public FileMessage(int contentLength, String url, String fileName) {
            this.contentLength = contentLength;
            this.url = url;
            this.fileName = fileName;
        }
    }

}
