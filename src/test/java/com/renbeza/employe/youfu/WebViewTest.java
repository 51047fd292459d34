/*
 * Robolectric tests for the in-app web page and its JavaScript bridge. Each test first logs in
 * through Session with canned server replies and opens the page. It then calls bridge methods as
 * the page's script would, and answers the activities, dialogs or services those calls start by
 * hand. Finally it checks the javascript: URL the activity loads back into the WebView. Other
 * tests cover the file chooser, full-screen video, link intents resolved through the manifest, and
 * the simpler help page.
 */
package com.renbeza.employe.youfu;

import static com.renbeza.employe.youfu.Session.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.renbeza.employe.R;
import com.renbeza.employe.service.FileDownloadService;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.ui.MainActivity;
import com.renbeza.employe.ui.order.SelectOrderActivity;
import com.renbeza.employe.ui.zbar.CaptureNewActivity;
import com.renbeza.webview.WebViewActivity;
import com.renbeza.webview.config.MyJavascriptInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The Youfu mall and its JavaScript bridge, the full in-app browser, a browser link opened
 * in the app, the simple title-and-url page, and the bridge's error paths.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    /**
     * A loopback address that nothing needs to serve. A test whose loaded() still equals PAGE
     * after a bridge call shows that no callback was loaded.
     */
    private static final String PAGE = "http://127.0.0.1/yfmall/index.html";

    /**
     * Every helper below looks up the WebView by R.id.webview_detail, so they only fit screens
     * built on that layout. The help page in simplePageShowsTitleAndUrl reads its WebView from
     * ll_webView instead.
     */
    static WebView web(Activity a) {
        return a.findViewById(R.id.webview_detail);
    }

    /**
     * This is the last URL the shadow WebView recorded from loadUrl, including javascript:
     * callbacks. It is null when nothing was loaded, as the second activity in
     * browserLinkOpensInTheApp shows.
     */
    static String loaded(Activity a) {
        return shadowOf(web(a)).getLastLoadedUrl();
    }

    /**
     * This is the object the activity registered under "injectedObject". The cast fails if that
     * name holds some other type.
     */
    static MyJavascriptInterface bridge(Activity a) {
        return (MyJavascriptInterface) shadowOf(web(a)).getJavascriptInterface("injectedObject");
    }

    /**
     * Opening the activity straight from an intent with mUrl and mTitle skips the home screen and
     * the getYoufuStoreParams call. That way tests that only need the bridge can log in with no
     * replies.
     */
    static WebViewActivity page() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("mUrl", PAGE).putExtra("mTitle", "优服商城");
        return open(WebViewActivity.class, intent);
    }

    @Test
    public void mallOpensAndLinksACardToAnOrder() {
        // The store URL holds two %s that are filled with appId and then promotorId, so wx01 and
        // p7 give PAGE + "?appId=wx01&promotorId=p7", as checked below. The order list reply holds
        // one order, id o1, number GD001.
        login(with(YOUFU_ON, "youfu.getYoufuStoreParams", "{\"code\":\"100\",\"result\":{\"url\":\"" + PAGE
                        + "?appId=%s&promotorId=%s\",\"appId\":\"wx01\",\"promotorId\":\"p7\"}}",
                "order.searchListForUseFitting", "{\"code\":\"100\",\"count\":1,\"results\":[{\"id\":\"o1\",\"number\":\"GD001\","
                        + "\"customerName\":\"李先生\",\"customerMobile\":\"13900000001\",\"applianceCategory\":\"空调\"}]}"));
        // fromHome waits until a start has been recorded before building the page, so the
        // getYoufuStoreParams call has been made by the time it is read.
        Activity mall = fromHome(R.id.youfu_store);
        assertTrue(mall instanceof WebViewActivity);
        JsonObject asked = Backend.lastCall("youfu.getYoufuStoreParams");
        assertEquals("e1", asked.get("employeId").getAsString());
        assertEquals("android", asked.get("system").getAsString());
        assertEquals("优服商城", text(mall, R.id.top_title));
        assertEquals(PAGE + "?appId=wx01&promotorId=p7", loaded(mall));

        // the page hands over a card: the dialog links it to a work order picked from the list
        bridge(mall).issueCardToAndroid("card1");
        Dialog link = dialogWith(R.id.btn_sure);
        // Confirming before an order is picked only shows a toast, and the dialog stays open.
        link.findViewById(R.id.btn_sure).performClick();
        assertEquals("请选择关联工单", toast());
        link.findViewById(R.id.ll_order).performClick();
        // Robolectric records the SelectOrderActivity request without running it, so the test
        // builds the activity from that very intent.
        Intent pick = next(mall);
        assertEquals(SelectOrderActivity.class.getName(), pick.getComponent().getClassName());
        SelectOrderActivity select = open(SelectOrderActivity.class, pick);
        // This waits for at least one data row, which is the single order in the reply.
        RecyclerView orders = rows(select, R.id.recycler_view, 1);
        // The order list request carries the employe id e1 under "id".
        assertEquals("e1", Backend.lastCall("order.searchListForUseFitting").get("id").getAsString());
        assertEquals("李先生", text(row(orders, 0), R.id.tv_name));
        row(orders, 0).performClick();
        assertTrue(select.isFinishing());
        // The row click set a result and finished the activity. Handing that result back with the
        // same request intent lets the request code match.
        shadowOf(mall).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("GD001", text(link, R.id.tv_order));
        link.findViewById(R.id.btn_sure).performClick();
        // The callback gets the card id and the order's id o1, not its number GD001.
        assertEquals("javascript:orderInfoCallback('card1','o1')", loaded(mall));
    }

    @Test
    public void bridgeScansAndUploadsPhotosBackToThePage() {
        login("common.uploadFile", "{\"code\":\"100\",\"result\":{\"path\":\"/upload/p1.jpg\"}}");
        // Granting camera and storage first keeps the scan and photo bridge calls from stopping at
        // a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebViewActivity mall = page();
        assertEquals(PAGE, loaded(mall));

        bridge(mall).scanQRFromAndroid();
        // The scan result holds a single quote, so it checks how the value is put into JavaScript.
        Intent scan = answer(mall, new Intent().putExtra("result_data", "YF-88'1"));
        assertEquals(CaptureNewActivity.class.getName(), scan.getComponent().getClassName());
        // The quote gets a backslash so it stays inside the string literal: YF-88'1 becomes
        // 'YF-88\'1'.
        assertEquals("javascript:getDataFromAndroid('YF-88\\'1')", loaded(mall));

        // The 2 passed here comes back as the callback's first argument. The result intent carries
        // it as JS_TYPE beside the photo path from Session.photo().
        bridge(mall).selectPhotos(2);
        answer(mall, photo().putExtra("JS_TYPE", 2));
        // The upload's file field starts with "jpg@", the image's extension.
        JsonObject upload = sent("common.uploadFile");
        assertTrue(upload.get("file").getAsString().startsWith("jpg@"));
        // The upload reply is handled asynchronously, so the test waits until the loaded URL turns
        // into the photos callback.
        Backend.idleUntil(() -> loaded(mall).startsWith("javascript:getPhotosFromAndroid"), 5000);
        assertEquals("javascript:getPhotosFromAndroid(2,'/upload/p1.jpg')", loaded(mall));
    }

    @Test
    public void bridgeSavesAndSharesTheProductImage() {
        login();
        JsonObject data = serve();
        JsonObject files = new JsonObject();
        // The server's files map goes from path to content. /img/goods1.jpg exists here, while
        // /img/none.jpg in bridgeErrors does not.
        files.addProperty("/img/goods1.jpg", "JPEG");
        data.add("files", files);
        Backend.data(data);
        storage();
        WebViewActivity mall = page();

        // The arguments are a title, an icon URL and the image URL, and the call opens the share
        // dialog.
        bridge(mall).downloadImage("净水器", Backend.url() + "/img/icon.png", Backend.url() + "/img/goods1.jpg");
        Dialog share = dialogWith(R.id.btn_download);
        share.findViewById(R.id.iv_wx).performClick();
        // Sharing to that app fails with a toast because the app isn't installed on the test
        // device.
        assertEquals("分享失败,没有安装该应用", toast());

        bridge(mall).downloadImage("净水器", Backend.url() + "/img/icon.png", Backend.url() + "/img/goods1.jpg");
        // A second bridge call opens the dialog again. Its download button starts
        // FileDownloadService instead of sharing.
        dialogWith(R.id.btn_download).findViewById(R.id.btn_download).performClick();
        download();
        assertTrue(waitToast("图片已保存至相册！"));
    }

    @Test
    public void bridgeErrors() {
        login();
        storage();
        WebViewActivity mall = page();
        // an image address the server does not have
        bridge(mall).downloadImage("净水器", "", Backend.url() + "/img/none.jpg");
        dialogWith(R.id.btn_download).findViewById(R.id.btn_download).performClick();
        download();
        assertTrue(waitToast("下载失败，请重试！"));
        // a scan that read nothing calls nothing back
        bridge(mall).scanQRFromAndroid();
        answer(mall, new Intent().putExtra("result_data", ""));
        assertEquals("未扫描到任何信息!", toast());
        // An empty scan shows a toast and leaves the page's URL unchanged, which means no callback
        // was loaded.
        assertEquals(PAGE, loaded(mall));
        // a card id that would break out of the JavaScript string
        bridge(mall).issueCardToAndroid("c1');alert('x");
        Dialog link = dialogWith(R.id.btn_sure);
        ((android.widget.RadioGroup) link.findViewById(R.id.rg)).getChildAt(1).performClick();
        link.findViewById(R.id.btn_sure).performClick();
        // Each quote in the card id is escaped, so the whole id, c1');alert('x, stays one string
        // argument.
        assertEquals("javascript:orderInfoCallback('c1\\');alert(\\'x','')", loaded(mall));
    }

    @Test
    public void aSecondCardGoesBackToThePage() {
        login();
        WebViewActivity mall = page();
        bridge(mall).issueCardToAndroid("card1");
        Dialog link = dialogWith(R.id.btn_sure);
        ((android.widget.RadioGroup) link.findViewById(R.id.rg)).getChildAt(1).performClick();
        link.findViewById(R.id.btn_sure).performClick();
        assertEquals("javascript:orderInfoCallback('card1','')", loaded(mall));
        // the page hands over the next card: the same dialog opens again
        bridge(mall).issueCardToAndroid("card2");
        // There is no radio click this time, yet confirm goes through with an empty order. In
        // mallOpensAndLinksACardToAnOrder the first showing refuses that, so the earlier choice
        // carries over to this showing.
        dialogWith(R.id.btn_sure).findViewById(R.id.btn_sure).performClick();
        assertEquals("javascript:orderInfoCallback('card2','')", loaded(mall));
    }

    @Test
    public void browserPagesHtmlFileChooserAndFullScreenVideo() {
        login();
        // A bare Activity serves as the caller so that loadHtml's startActivity is recorded on it.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewActivity.loadHtml(caller, "<p>会员权益说明</p>", null);
        Intent html = next(caller);
        WebViewActivity page = open(WebViewActivity.class, html);
        // The title shows the loading text until the page reports a title of its own.
        assertEquals("加载中...", text(page, R.id.top_title));
        // The HTML fragment is wrapped in a body element before it is loaded with a base URL.
        assertTrue(shadowOf(web(page)).getLastLoadDataWithBaseURL().data.contains("<body><p>会员权益说明</p></body>"));

        // the page's file input opens a chooser; the picked file goes back to the page
        WebChromeClient chrome = shadowOf(web(page)).getWebChromeClient();
        AtomicReference<Uri[]> chosen = new AtomicReference<>();
        // chosen::set acts as the ValueCallback, so the URIs the page would receive land in the
        // AtomicReference.
        chrome.onShowFileChooser(web(page), chosen::set, null);
        // The chooser is started for result, and the data URI of the answer returns as a
        // one-element array.
        Intent chooser = answer(page, new Intent().setData(Uri.parse("content://media/photo/1")));
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("content://media/photo/1", chosen.get()[0].toString());

        // a video goes full screen in landscape; back ends it
        View video = new View(page);
        boolean[] hidden = {false};
        // Showing a custom view turns the page to landscape and hides the WebView. The lambda
        // records whether the hide callback ran.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
        assertEquals(View.INVISIBLE, web(page).getVisibility());
        // Back while a custom view is showing calls the hide callback and restores portrait and
        // the WebView, as the asserts check.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(hidden[0]);
        assertEquals(View.VISIBLE, web(page).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());
    }

    @Test
    public void browserLinkOpensInTheApp() {
        login();
        // The server base comes from the renbeza.server system property, and the manifest's intent
        // filter has to accept that host for the link to resolve.
        String site = System.getProperty("renbeza.server");
        // the browser hands the link to whichever activity the package manager resolves it to
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(site + "/card/detail?id=9"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo resolved = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(WebViewActivity.class.getName(), resolved.activityInfo.name);
        assertTrue(resolved.activityInfo.exported);
        // Making the intent explicit builds exactly the activity the package manager chose.
        link.setClassName(resolved.activityInfo.packageName, resolved.activityInfo.name);
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, link).setup();
        WebViewActivity page = controller.get();
        assertEquals(site + "/card/detail?id=9", loaded(page));
        // A new intent on the running activity loads its URL into the same WebView.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(site + "/card/list")));
        assertEquals(site + "/card/list", loaded(page));
        // a link to another site doesn't load with the page's bridge
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.example.com/card/list")));
        // A link to another host is not loaded by newIntent, so the URL stays the previous one.
        assertEquals(site + "/card/list", loaded(page));
        WebViewActivity other = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.example.com/card/detail?id=9"))).setup().get();
        // A fresh activity opened with another host's link loads nothing at all.
        assertNull(loaded(other));
    }

    @Test
    public void simplePageShowsTitleAndUrl() {
        login();
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.radio_my).performClick();
        // The "my" tab builds its views after the click, so the test waits up to 2 seconds for the
        // help entry.
        Backend.idleUntil(() -> main.findViewById(R.id.help) != null, 2000);
        main.findViewById(R.id.help).performClick();
        Activity help = follow(main);
        // This is the shop package's WebViewActivity, a class distinct from the bridge page tested
        // above.
        assertTrue(help instanceof com.renbeza.employe.ui.shop.WebViewActivity);
        assertEquals("帮助中心", text(help, R.id.top_title));
        // This page adds its WebView as the first child of ll_webView, so web() cannot find it.
        WebView web = (WebView) ((LinearLayout) help.findViewById(R.id.ll_webView)).getChildAt(0);
        assertEquals("http://www.vendor.example/appHelp/sfb/index.html", shadowOf(web).getLastLoadedUrl());
    }

    /** A phone whose storage card is in. */
    private static void storage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // ShadowEnvironment reports the external storage as mounted, which the download path
        // checks for.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Runs the download service the screen started. */
    private static void download() {
        // Robolectric only records startService, so the test takes the started intent and runs the
        // service by hand.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FileDownloadService.class.getName(), started.getComponent().getClassName());
        // onStartCommand is called with flags 0 and start id 1.
        Robolectric.buildService(FileDownloadService.class, started).create().startCommand(0, 1);
    }
}
