/*
 * Drives the assessment screen under Robolectric. Helpers open it the way the quota row and the
 * questionnaire cards do. They replay its WebViewClient's onPageFinished into a recording WebView
 * to capture the JavaScript it pushes, and read the JSON argument of a named page function out of
 * a javascript: URL. The tests call the ccassessment bridge directly, as the page would. They then
 * check the effects on the server's health.reports, health.weight and tokens tables, on the
 * EventBus registration and on the login flow. Bridge replies are seen through the WebView's last
 * loaded URL, so called resets that URL to about:blank after each read.
 */
package incloud.enn.cn.laikang.activities.hybrid;

import static incloud.enn.cn.laikang.activities.hybrid.HybridActivityTest.fetch;
import static incloud.enn.cn.laikang.activities.hybrid.HybridActivityTest.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import incloud.enn.cn.commonlib.BaseApplication;
import incloud.enn.cn.commonlib.bean.LoginRespBean;
import incloud.enn.cn.commonlib.retrofit.event.TokenInvalidEvent;
import incloud.enn.cn.commonlib.utils.ConfigManager;
import incloud.enn.cn.laikang.R;
import incloud.enn.cn.laikang.activities.AppScreenTestBase;
import incloud.enn.cn.laikang.activities.health.assessment.AssessmentActivity;
import incloud.enn.cn.laikang.activities.health.assessment.AssessmentPlugin;
import incloud.enn.cn.laikang.activities.login.LoginActivity;
import incloud.enn.cn.laikang.activities.miaojia.bean.BindDeviceCache;
import incloud.enn.cn.laikang.activities.miaojia.bean.BindModel;
import incloud.enn.cn.laikang.service.TestLogin;
import incloud.enn.cn.laikang.service.request.FetchApiDataReqEvent;

/** The assessment screen's page, what the screen tells it, and its JS bridge (ccassessment). */
@RunWith(RobolectricTestRunner.class)
public class AssessmentActivityTest extends AppScreenTestBase {
    /**
     * A report as the page would send it. The tests expect questionnaire.code to land in
     * evaluateType, questionnaire.title in evaluateTitle, and the whole string in evaluateResult.
     */
    private static final String REPORT = "{\"questionnaire\":{\"code\":\"TZBS\",\"title\":\"体质辨识问卷\"},\"kScore\":80}";

    /** As the mirror's quota row opens a history page (QuotaViewHolder.startAssessment). */
    private AssessmentActivity openQuotaHistory(LoginRespBean user) {
        // The URL is built from ConfigManager's mirrorUrl and appKey plus the user's id and token,
        // so the first test can check that the screen loads it under the server's base.
        String url = ConfigManager.getConfig("mirrorUrl") + "pressure?highCode=XYZBXY001003&lowCode=XYZBXY001002&appKey="
                + ConfigManager.getConfig("appKey") + "&userId=" + user.getId() + "&userType=1&userToken=" + user.getUserToken();
        return open(AssessmentActivity.class, new Intent(app, AssessmentActivity.class).putExtra("url", url)
                .putExtra("title", "血压历史记录").putExtra("code", "XYZBXY001003"));
    }

    /** As a card of the assessment list opens a questionnaire (AssessmentHolder), with the report to show if any. */
    private AssessmentActivity openQuestionnaire(String reportId) {
        // No title extra is given, so the screen's default title applies. A null reportId opens a
        // new questionnaire, while a value reaches the page as seqNo with isAccessHistory true.
        return open(AssessmentActivity.class, new Intent(app, AssessmentActivity.class)
                .putExtra("url", server.base() + "/h5/assessment/?id=1").putExtra("reportId", reportId).putExtra("titleBgColor", "#28bbae"));
    }

    /** The JS calls the screen makes on the page once it has loaded, as the WebView hands them over. */
    private static List<String> scriptsOnPageFinished(AssessmentActivity screen) {
        List<String> scripts = new ArrayList<>();
        // The substitute WebView records each URL handed to loadUrl instead of loading it, so
        // every javascript: call the client makes on the view it is given lands in the list in
        // order.
        WebView page = new WebView(screen) {
            @Override
            public void loadUrl(String url) {
                scripts.add(url);
            }
        };
        WebView web = webView(screen);
        // Replaying onPageFinished with the URL actually loaded lets the screen's own client run
        // as after a real load, but against the recording view.
        shadowOf(web).getWebViewClient().onPageFinished(page, shadowOf(web).getLastLoadedUrl());
        return scripts;
    }

    /** The JSON argument of the page function in the scripts. */
    private static JSONObject argument(List<String> scripts, String function) throws Exception {
        for (String js : scripts) {
            // The argument starts after javascript: (11 characters), the function name and (' (2
            // more), and ends before the closing ') . For requestInitInfo('{…}') the substring
            // runs from index 28 to length minus 2.
            if (js.startsWith("javascript:" + function + "('")) return new JSONObject(js.substring(function.length() + 13, js.length() - 2));
        }
        // Failing with the whole script list shows which functions the screen did call.
        throw new AssertionError("no " + function + " in " + scripts);
    }

    /** The bridge's next call of the page function (its calls are posted to the main thread). */
    static String called(WebView web, String function) {
        // The supplier yields the URL only once the last loaded URL is a javascript: call of this
        // function, and null before that.
        String js = until(function, () -> {
            String url = shadowOf(web).getLastLoadedUrl();
            return url != null && url.startsWith("javascript:" + function) ? url : null;
        });
        // Loading about:blank replaces the last loaded URL, so a later call of the same function
        // is not mistaken for this one.
        web.loadUrl("about:blank");
        return js;
    }

    /** The JSON the bridge next hands to the page function. */
    private static JSONObject answered(AssessmentActivity screen, String function) throws Exception {
        return argument(Collections.singletonList(called(webView(screen), function)), function);
    }

    public static AssessmentPlugin bridge(AssessmentActivity screen) {
        // The bridge object is looked up under the name the page uses and cast to the plugin, so
        // tests can call its methods as the page would.
        return (AssessmentPlugin) shadowOf(webView(screen)).getJavascriptInterface("ccassessment");
    }

    /** The questionnaire reports the server keeps for the user. */
    public static List<Map<String, Object>> reports(LoginRespBean user) {
        List<Map<String, Object>> kept = new ArrayList<>();
        // Iterates over a copy of health.reports so the table can change while the loop runs. The
        // table keeps userId as a string, hence the String.valueOf comparison.
        for (Map<String, Object> report : new ArrayList<>(server.<List<Map<String, Object>>>table("health.reports"))) {
            if (String.valueOf(user.getId()).equals(report.get("userId"))) kept.add(report);
        }
        return kept;
    }

    @Test
    public void loadsThePageAndTellsItTheUserAndTheBoundDevice() throws Exception {
        LoginRespBean user = TestLogin.signIn(server, "13800001901");
        // The device saved under key 3 is what the screen reports to the page through
        // setDeviceInfo and requests data for by serial number.
        BindModel meter = new BindModel();
        meter.setDeviceRealName("血压计A1");
        meter.setDeviceSn("SN-A1");
        BindDeviceCache.INSTANCE.saveBindModel(3, meter);
        AssessmentActivity history = openQuotaHistory(user);
        String url = shadowOf(webView(history)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.base() + "/h5/mirror/pressure?highCode=XYZBXY001003"));
        assertTrue(fetch(url).contains("<p class='user'>" + user.getUserNickName()));
        assertEquals("血压历史记录", history.getTitle());

        List<String> scripts = scriptsOnPageFinished(history);
        JSONObject init = argument(scripts, "requestInitInfo");
        assertEquals(user.getId(), init.getLong("userId"));
        assertEquals(user.getUserToken(), init.getString("userToken"));
        // No reportId was given to the quota history screen, so the page is told isAccessHistory
        // false.
        assertFalse(init.getBoolean("isAccessHistory"));
        JSONObject device = argument(scripts, "setDeviceInfo");
        assertEquals("1", device.getString("isConnect"));
        assertEquals("血压计A1", device.getString("deviceName"));
        // Besides telling the page, the screen posts a FetchApiDataReqEvent carrying the bound
        // meter's serial number.
        assertEquals("SN-A1", await(FetchApiDataReqEvent.class).getDevice_sn());

        // Opened with report 77 and no title, the questionnaire falls back to the default title
        // and is told to show that report: isAccessHistory true and seqNo 77.
        AssessmentActivity report = openQuestionnaire("77");
        assertTrue(fetch(shadowOf(webView(report)).getLastLoadedUrl()).contains("<h1>assessment/</h1>"));
        assertEquals("健康评估", report.getTitle());
        JSONObject shown = argument(scriptsOnPageFinished(report), "requestInitInfo");
        assertTrue(shown.getBoolean("isAccessHistory"));
        assertEquals("77", shown.getString("seqNo"));
    }

    @Test
    public void pageSendsTheReportAndReadsAndSavesThePersonsData() throws Exception {
        LoginRespBean user = TestLogin.signIn(server, "13800002001");
        AssessmentActivity screen = openQuestionnaire(null);
        AssessmentPlugin page = bridge(screen);
        page.sendNewReport(REPORT);
        // The report reaches the server asynchronously, so the test waits for it to be stored
        // before checking its fields.
        waitUntil(() -> reports(user).size() == 1);
        assertEquals("TZBS", reports(user).get(0).get("evaluateType"));
        assertEquals("体质辨识问卷", reports(user).get(0).get("evaluateTitle"));
        assertEquals(REPORT, reports(user).get(0).get("evaluateResult"));

        page.savePersonInfo("{\"gender\":2,\"weight\":58,\"height\":165,\"birthday\":\"1990-05-06\"}");
        Map<String, Map<String, String>> weights = server.table("health.weight");
        // health.weight is keyed by the user id as a string, and holds the saved height and weight
        // as strings parsed back to floats here.
        waitUntil(() -> weights.containsKey(String.valueOf(user.getId())));
        assertEquals(165f, Float.parseFloat(weights.get(String.valueOf(user.getId())).get("height")), 0.01f);
        assertEquals(58f, Float.parseFloat(weights.get(String.valueOf(user.getId())).get("weight")), 0.01f);
        // getPersonInfo answers through getPersonInfoCallBack with all four fields saved just
        // before, gender and birthday included.
        page.getPersonInfo();
        JSONObject person = answered(screen, "getPersonInfoCallBack");
        assertEquals(2, person.getInt("gender"));
        assertEquals(58, person.getInt("weight"));
        assertEquals(165, person.getInt("height"));
        assertEquals("1990-05-06", person.getString("birthday"));
        page.savePersonInfo("{\"weight\":60}");              // a page saving the weight alone keeps the rest
        page.getPersonInfo();
        person = answered(screen, "getPersonInfoCallBack");
        assertEquals(60, person.getInt("weight"));
        assertEquals(165, person.getInt("height"));
        assertEquals("1990-05-06", person.getString("birthday"));

        // checkLogin replies with isLogin and the signed-in user's mobile number.
        page.checkLogin();
        JSONObject login = answered(screen, "checkLoginCallBack");
        assertTrue(login.getBoolean("isLogin"));
        assertEquals("13800002001", login.getString("mobile"));
    }

    @Test
    public void aReportMadeLoggedOutIsSentOnceTheUserLogsIn() throws Exception {
        LoginRespBean user = TestLogin.signIn(server, "13800002002"); // registered with 123456
        // Clearing the stored login makes the screen act as logged out, while the server still
        // knows the user and the password.
        BaseApplication.cleanValue("LOGIN_INFO", "normal");
        AssessmentActivity screen = openQuestionnaire(null);
        AssessmentPlugin page = bridge(screen);
        // The report sent while logged out must not reach the server yet; checkLogin then starts
        // LoginActivity.
        page.sendNewReport(REPORT);
        page.checkLogin();
        started(screen, LoginActivity.class);
        page.sendLoginEvent();
        LoginActivity login = follow(screen, LoginActivity.class);
        // Even after sendLoginEvent opens the login screen, the report is still held back.
        assertTrue(reports(user).isEmpty());

        click(login, R.id.psw_login);
        type(login, R.id.phone_input, "13800002002");
        type(login, R.id.psw_input, "123456");
        click(login, R.id.login_action);
        // After logging in through the form, the screen calls requestInitInfo again with the new
        // user's id.
        assertEquals(user.getId(), answered(screen, "requestInitInfo").getLong("userId"));
        page.sendLoginEvent();
        waitUntil(() -> reports(user).size() == 1);
        page.sendLoginEvent();                               // a second call has nothing left to send
        // Sleeping and then running the main looper gives any duplicate send time to land before
        // the count is checked.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, reports(user).size());
    }

    @Test
    public void aClosedScreensBridgeLeavesTheBus() {
        AssessmentPlugin page = bridge(openQuestionnaire(null));
        // The bridge stays registered on the default EventBus while its screen is open and is
        // unregistered once the screen closes.
        assertTrue(EventBus.getDefault().isRegistered(page));
        closeScreens();
        assertFalse(EventBus.getDefault().isRegistered(page));
    }

    @Test
    public void aPageFindingTheTokenExpiredEndsTheSession() throws Exception {
        LoginRespBean user = TestLogin.signIn(server, "13800002003");
        // Removing the token from the server's tokens table makes the page redirect. The screen's
        // client takes that redirect and a TokenInvalidEvent follows.
        server.<Map<String, String>>table("tokens").remove(user.getUserToken());
        assertTrue(HybridActivityTest.follow(webView(openQuotaHistory(user))));
        await(TokenInvalidEvent.class);
    }
}
