/*
 * Robolectric tests of MiaoWebViewActivity against the stub server from ServiceTestBase. Setup
 * opens the activity on the store URL built from config, picks up its WebView and the object
 * registered as the "webview" JavaScript interface, and reports the page as started. Robolectric's
 * WebView runs no pages, so tests call the bridge methods as page script would and drive the
 * WebView clients by hand. They read the outcome from the shadow (last loaded URL, reload and
 * go-back counts), from started intents and from permission requests.
 */
package com.prisara.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.prisara.util.capture.CaptureActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.FutureTask;

import incloud.enn.cn.commonlib.utils.ConfigManager;
import incloud.enn.cn.laikang.service.ServiceTestBase;
import stubserver.MiaoEndpoints;
import testsupport.QrFrames;

/** The device-store page in MiaoWebViewActivity, its JS bridge "webview" and the scanner it starts. */
@RunWith(RobolectricTestRunner.class)
public class MiaoWebViewActivityTest extends ServiceTestBase {
    private MiaoWebViewActivity activity;
    private WebView web;
    /**
     * The JavaScript interface object, cast to MiaoWebViewFragment; its methods are called
     * directly as page script would call them.
     */
    private MiaoWebViewFragment bridge;
    private String url;

    /** Started as MiaoMineDeviceListActivity starts it; the WebView reports the store page starting. */
    @Before
    public void open() {
        url = ConfigManager.getConfig("miaoUrl") + "user_id=7&open_appid=" + ConfigManager.getConfig("miaoOpen_id");
        Intent intent = new Intent(app, MiaoWebViewActivity.class)
                .putExtra("url", url)
                .putExtra("opensecret", ConfigManager.getConfig("miaoOpen_secret"))
                .putExtra("title_layout_color", R.color.color_959595)
                .putExtra("show_close_button", true);
        activity = Robolectric.buildActivity(MiaoWebViewActivity.class, intent).setup().get();
        // The WebView is found as the first child of layoutWebView, not by its own id.
        web = (WebView) ((ViewGroup) activity.findViewById(R.id.layoutWebView)).getChildAt(0);
        bridge = (MiaoWebViewFragment) shadowOf(web).getJavascriptInterface("webview");
        // The bridge's checks depend on the URL reported here;
        // anotherSitesPageGetsNoSignCallOrScan reports another site to show the difference.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
    }

    @Test
    public void theStorePageLoadsAndIsTitledDiscover() throws Exception {
        // Seeds one device so that the store page fetched below can be checked for its name.
        MiaoEndpoints.addDevice(server, "BP-1", "云血压计", 1, 30, 2, 3);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The page is fetched straight from the stub server, because the shadow WebView records
        // URLs but does not load them.
        String page = fetch(url);
        assertTrue(page, page.contains("<title>商城</title>") && page.contains("云血压计"));

        // The page's title 商城 is shown as 发现 in the title bar.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "商城");
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals("发现", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutWebView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.online_error_btn_retry).getVisibility());
    }

    @Test
    public void withoutNetworkTheRetryViewShowsAndReloads() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The network is saved, then set to null: onPageFinished with no active network shows the
        // retry view and hides the WebView.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        View retry = activity.findViewById(R.id.online_error_btn_retry);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layoutWebView).getVisibility());

        // The network is restored before retry.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        retry.performClick();
        // Retry reloads the WebView exactly once.
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void aScannedCodeIsHandedToThePage() throws Exception {
        // startScanCode starts CaptureActivity for a result.
        bridge.startScanCode();
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());

        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        QrFrames.show(scanner, "DEV-0007");
        // Like MipcaActivityCapture, this scanner answers with result code 1, not RESULT_OK.
        assertEquals(1, shadowOf(scanner).getResultCode());
        shadowOf(activity).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        // The page update is posted to the main looper, which idle runs.
        shadowOf(Looper.getMainLooper()).idle();
        // The scanned text reaches the page as a javascript: URL that calls setScanResult with the
        // text quoted.
        assertEquals("javascript:setScanResult(\"DEV-0007\")", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aCancelledScanLeavesThePageAlone() {
        bridge.scanCode();
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        // After a cancel, no javascript: URL is loaded, so the last loaded URL is still the store
        // page.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    /** The page's signed parameters pass the device open API's sign check. */
    @Test
    public void theSignJsonIsAcceptedByTheOpenApi() throws Exception {
        // getSignJson gets the parameter JSON and the number 1; the open_appid, timestamp and sign
        // it returns are replayed as a query to the open API, whose status 200 shows the sign was
        // accepted.
        JSONObject signed = new JSONObject(bridge.getSignJson(
                "{\"open_appid\":\"" + ConfigManager.getConfig("miaoOpen_id") + "\",\"timestamp\":\"1700000000000\"}", 1));
        String answer = fetch(ConfigManager.getConfig("miaoApiUrl") + "v1/application/config?open_appid="
                + signed.getString("open_appid") + "&timestamp=" + signed.getString("timestamp") + "&sign=" + signed.getString("sign"));
        assertEquals(200, new JSONObject(answer).getInt("status"));
    }

    @Test
    public void callPhoneOpensTheDialerAndGobackGoesBack() {
        bridge.callPhone("10010");
        // callPhone first asks for a permission; the grant is fed back by calling
        // onRequestPermissionsResult directly, since no dialog answers under Robolectric.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Once granted, the dialer opens with a tel: URI and does not place the call itself.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10010", dial.getDataString());

        // Going back is tested with canGoBack true; the bridge posts the call to the main thread,
        // hence the idle.
        shadowOf(web).setCanGoBack(true);
        bridge.webviewGoback();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
    }

    /** A page's file chooser gets null back when the camera is denied or the chooser is cancelled, and can open again. */
    @Test
    public void aDeniedOrCancelledFileChooserAnswersNull() {
        java.util.List<android.net.Uri[]> answers = new java.util.ArrayList<>();
        // The file chooser callback appends to answers, so the number and order of replies can be
        // checked.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, answers::add, null);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // With both permissions denied, the chooser answers null at once, and a second chooser can
        // still open afterwards.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(1, answers.size());
        assertNull(answers.get(0));

        // With the camera granted, the chooser activity is started; cancelling it answers null
        // again.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, answers::add, null);
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, answers.size());
        assertNull(answers.get(1));
    }

    /** A page of another site that the store links to gets no signature, call or scan from the bridge. */
    @Test
    public void anotherSitesPageGetsNoSignCallOrScan() {
        // A page from another site is reported as started, so the bridge now sees that site as the
        // current page.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://www.webhost.example/", null);
        // For that page the bridge returns no signature, asks for no permission and starts no
        // scan.
        assertNull(bridge.getSignJson("{\"open_appid\":\"" + ConfigManager.getConfig("miaoOpen_id") + "\"}", 1));
        bridge.callPhone("10010");
        bridge.scanCode();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    /** The page reports its home page on the bridge's own thread, as the WebView calls it: back hides. */
    @Test
    public void theHomePageReportedOnTheBridgeThreadHidesBack() throws Exception {
        // Reporting "detail", then finishing the page with canGoBack true, shows the back button.
        bridge.currentPage("detail");
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(web).setCanGoBack(true);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.back).getVisibility());
        // Lets delayed main-thread posts of up to 100 ms run before the next report.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // The bridge is called from a thread named JavaBridge, the way a WebView calls interfaces
        // off the main thread; the view change is posted to the main looper, and the idle below
        // applies it.
        FutureTask<Void> call = new FutureTask<>(() -> bridge.currentPage("home"), null);
        new Thread(call, "JavaBridge").start();
        call.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.back).getVisibility());
    }

    /**
     * Fetches a URL with a GET and returns its body decoded as UTF-8.
     */
    private static String fetch(String address) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try (InputStream in = connection.getInputStream()) {
            // The "\\A" delimiter makes Scanner return the whole stream as one token; an empty
            // body makes next() throw NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }
}
