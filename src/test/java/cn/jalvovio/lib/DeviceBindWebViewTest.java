/*
 * Drives DeviceBindWebView through its device-authorisation page against the stub server. Each
 * test registers a device, signs a user in and gives the view a serial number, which makes the
 * view load a page. loadPage fetches that page itself and hands the view's WebViewClient the URL
 * the page redirects to, so the view's result listener fires. One case checks the reported device
 * number against the user's device list. The other forges the stored credentials and expects the
 * bind to fail.
 */
package cn.jalvovio.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import cn.jalvovio.core.lib.config.OpenAppConfig;
import cn.jalvovio.lib.enums.DataTypeEnum;
import cn.jalvovio.lib.listeners.MiaoUserDeviceListListener;
import cn.jalvovio.lib.listeners.WebBindResultNewListener;
import cn.jalvovio.lib.model.BindDeviceListBean;
import incloud.enn.cn.laikang.R;
import stubserver.MiaoEndpoints;

/** Binding an API-linked device through the vendor's authorisation page in DeviceBindWebView. */
@RunWith(RobolectricTestRunner.class)
public class DeviceBindWebViewTest extends MiaoTestBase {

    @Test
    public void theSignedPageBindsTheDeviceAndReportsItsNumber() throws Exception {
        MiaoEndpoints.addDevice(server, "API-SCALE", "云体脂秤", 3, 40, 2, 7);
        signIn("user-web");
        DeviceBindWebView view = new DeviceBindWebView(app, null);
        view.setBindResultNewListener(listener(WebBindResultNewListener.class));
        loadPage(view, "API-SCALE");

        Call call = await("setBindResult");
        assertEquals(1, (int) call.arg(0));
        MiaoApplication.getMiaoHealthManager().fetchUserDeviceList(DataTypeEnum.DATA_SLIMMING, 1,
                listener(MiaoUserDeviceListListener.class));
        BindDeviceListBean list = await("onUserDeviceListResponse").arg(0);
        // The second argument of setBindResult is the device number, and it must equal the
        // device_no of the first device in the user's slimming list.
        assertEquals(call.arg(1), list.getData().get(0).getDevice_no());
    }

    @Test
    public void withoutTheUsersTokenThePageFails() throws Exception {
        MiaoEndpoints.addDevice(server, "API-BAND", "云手环", 5, 41, 2, 1);
        signIn("user-web2");
        // Overwrites the user's stored credentials with a forged token after registration, so the
        // page the view requests no longer carries the user's own token.
        OpenAppConfig.saveUserCredentials(null, "someone", "forged");
        DeviceBindWebView view = new DeviceBindWebView(app, null);
        view.setBindResultNewListener(listener(WebBindResultNewListener.class));
        loadPage(view, "API-BAND");

        Call call = await("setBindResult");
        assertEquals(-1, (int) call.arg(0));
        assertNull(call.arg(1));
    }

    /** setDeviceSn as the app calls it; the page it loads is fetched from the stand-in, which sends it on. */
    private WebView loadPage(DeviceBindWebView view, String deviceSn) throws Exception {
        view.setDeviceSn(deviceSn);
        WebView web = view.findViewById(R.id.webview);
        HttpURLConnection connection = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        String page;
        try (InputStream in = connection.getInputStream()) {
            page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        // The redirect target sits between "replace('" and the first "')" after it; adding 9 skips
        // the nine characters of "replace('" itself.
        String next = page.substring(page.indexOf("replace('") + 9, page.indexOf("')"));
        // The shadow WebView only records the URL it was asked to load, so onPageFinished is
        // called by hand with the redirect's full URL, as a real WebView would after following it.
        shadowOf(web).getWebViewClient().onPageFinished(web, server.base() + next);
        return web;
    }
}
