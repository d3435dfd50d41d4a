/*
 * Opens the health record page through HybridLauncher, takes the ccphr bridge from its WebView,
 * and calls the bridge's methods as the page would. Replies to the page are read with called from
 * AssessmentActivityTest, and network state is set on the shadow ConnectivityManager. Started
 * activities are checked on the record screen: the add-member screen opened for a result, the
 * device list and the PDF viewer.
 */
package incloud.enn.cn.laikang.activities.hybrid;

import static incloud.enn.cn.laikang.activities.hybrid.AssessmentActivityTest.called;
import static incloud.enn.cn.laikang.activities.hybrid.HybridActivityTest.webView;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

import incloud.enn.cn.commonlib.utils.ConfigManager;
import incloud.enn.cn.laikang.activities.AppScreenTestBase;
import incloud.enn.cn.laikang.activities.health.assessment.PhrPlugin;
import incloud.enn.cn.laikang.activities.miaojia.BlueToothDeviceActivity;
import incloud.enn.cn.laikang.activities.mirror.AddMemberActivity;
import incloud.enn.cn.laikang.service.TestLogin;

/** The health record's page calls the app through its JS bridge (ccphr). */
@RunWith(RobolectricTestRunner.class)
public class PhrPluginTest extends AppScreenTestBase {

    @Test
    public void recordPageAddsFamilyOpensDevicesAndFilesAndAsksTheNetwork() throws Exception {
        TestLogin.signIn(server, "13800002101");
        Activity home = open(Activity.class, null);
        HybridActivity.HybridLauncher.launch(home, HybridConfig.Companion.getPhrRoute(), "健康档案", 1);
        HybridActivity record = follow(home, HybridActivity.class);
        WebView web = webView(record);
        String page = shadowOf(web).getLastLoadedUrl();
        PhrPlugin bridge = (PhrPlugin) shadowOf(web).getJavascriptInterface("ccphr");

        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is reported to the page as netWorkStatus 2, and no active
        // network as 0.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        bridge.getFlowNotice();
        assertEquals("javascript:flowNoticeCb('{\"netWorkStatus\":\"2\"}')", called(web, "flowNoticeCb"));
        shadowOf(network).setActiveNetworkInfo(null);
        bridge.getFlowNotice();
        assertEquals("javascript:flowNoticeCb('{\"netWorkStatus\":\"0\"}')", called(web, "flowNoticeCb"));

        bridge.nativeAddFamily();
        ShadowActivity.IntentForResult add = shadowOf(record).getNextStartedActivityForResult();
        assertEquals(AddMemberActivity.class.getName(), add.intent.getComponent().getClassName());
        // The add-member screen is started for a result with request code 101, which the screen
        // later receives back.
        assertEquals(101, add.requestCode);
        // the WebView still shows the record page (the javascript: calls above loaded nothing)
        web.loadDataWithBaseURL(page, "", "text/html", "utf-8", page);
        // called left about:blank as the last load, so the page URL is restored first. After the
        // add-member result, the WebView must still show the record page.
        shadowOf(record).receiveResult(add.intent, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        bridge.goDeviceListPage("1");
        // The type string 1 from the page reaches the device list as the integer extra type_id 2.
        assertEquals(2, started(record, BlueToothDeviceActivity.class).getIntExtra("type_id", 0));
        String pdf = ConfigManager.getConfig("HybridPhrUrl") + "report.pdf";
        // showFile reads name and url from the JSON and passes both unchanged to PDFActivity as
        // extras.
        bridge.showFile("{\"name\":\"体检报告\",\"url\":\"" + pdf + "\"}");
        Intent file = started(record, PDFActivity.class);
        assertEquals("体检报告", file.getStringExtra("name"));
        assertEquals(pdf, file.getStringExtra("url"));
    }
}
