/*
 * Opens HybridActivity for several actions the way the app's callers do, through
 * HybridLauncher.launch from a plain activity. It checks the URL each action loads, what the
 * server serves there and how the screen reacts. The static helpers webView, fetch and follow are
 * shared with the other tests in this package. fetch downloads a loaded page with OkHttp, and
 * follow finds the page's location.href target and hands it to the screen's WebViewClient as a
 * navigation. The tests also drive the ccview and ccstatistics bridges directly and check the
 * title bar, the share panel, the server's home.shares entry and the GreenDao statistics records.
 */
package incloud.enn.cn.laikang.activities.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import incloud.enn.cn.commonlib.bean.LoginRespBean;
import incloud.enn.cn.commonlib.retrofit.event.TokenInvalidEvent;
import incloud.enn.cn.hybrid.plugin.EnnView;
import incloud.enn.cn.laikang.R;
import incloud.enn.cn.laikang.activities.AppScreenTestBase;
import incloud.enn.cn.laikang.activities.login.LoginActivity;
import incloud.enn.cn.laikang.activities.statistics.Statistics;
import incloud.enn.cn.laikang.activities.statistics.StatisticsEvent;
import incloud.enn.cn.laikang.activities.statistics.StatisticsPlugin;
import incloud.enn.cn.laikang.greendao.helper.GreenDaoHolder;
import incloud.enn.cn.laikang.service.TestLogin;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The H5 page of each action in HybridActivity, its interceptions, its share panel and its JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class HybridActivityTest extends AppScreenTestBase {

    /** Opens the page as the app's callers do (HybridActivity.launch). */
    private HybridActivity open(String action, String title, int id) {
        // Launching needs a started activity as the caller. The intent it starts is captured and
        // opened as the screen, so the launcher builds the extras exactly as in the app.
        android.app.Activity caller = open(android.app.Activity.class, null);
        HybridActivity.HybridLauncher.launch(caller, action, title, id);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return open(HybridActivity.class, intent);
    }

    static WebView webView(android.app.Activity page) {
        // AssessmentActivity and HybridActivity both keep their WebView under enn_WebView, so this
        // helper serves tests of either screen.
        return page.findViewById(R.id.enn_WebView);
    }

    /** What the page the WebView was told to load says, fetched from the stand-in as the WebView would. */
    static String fetch(String url) throws Exception {
        // Only the body is returned; the status code is not checked, so the text of an error
        // response comes back as well.
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
    }

    /** Where the loaded page sends the WebView (location.href), handed to the screen's WebViewClient; whether it took it. */
    static boolean follow(WebView web) throws Exception {
        // Takes the first location.href='…' in the fetched page; the target ends at the next
        // single quote.
        Matcher next = Pattern.compile("location.href='([^']*)'").matcher(fetch(shadowOf(web).getLastLoadedUrl()));
        assertTrue("the page goes nowhere", next.find());
        // shouldOverrideUrlLoading returns true when the client handles the URL itself. Idling the
        // main looper then runs whatever the client posted, such as an activity start or an event.
        boolean taken = shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next.group(1));
        shadowOf(Looper.getMainLooper()).idle();
        return taken;
    }

    @Test
    public void loadsThePageOfEachActionForTheUser() throws Exception {
        LoginRespBean user = TestLogin.signIn(server, "13800001701");
        String phr = shadowOf(webView(open(HybridConfig.Companion.getPhrRoute(), "健康档案", 1))).getLastLoadedUrl();
        // The PHR URL carries the configured appKey and appSecrect and the signed-in user's id,
        // and the page served there names the user.
        assertTrue(phr, phr.startsWith(server.base() + "/h5/phr/family?appKey=test-app-key&appSecrect=test-app-secret&userId=" + user.getId()));
        assertTrue(fetch(phr).contains("<p class='user'>" + user.getUserNickName()));

        String report = shadowOf(webView(open(HybridConfig.Companion.getAppraisalReportPath(), "我的评估", 1))).getLastLoadedUrl();
        assertTrue(report, report.startsWith(server.base() + "/h5/assessment/appraisalRepor/appraisalReportList?"));
        assertTrue(fetch(report).contains(user.getUserNickName()));

        HybridActivity news = open(HybridConfig.Companion.getNewsDetailPath(), "资讯详情", 12);
        String detail = shadowOf(webView(news)).getLastLoadedUrl();
        // The id 12 passed to the launcher becomes newsDetailId in the URL, followed by the user's
        // token.
        assertTrue(detail, detail.startsWith(server.base() + "/h5/newsDetail?newsDetailId=12&userToken=" + user.getUserToken()));
        assertTrue(fetch(detail).contains("newsDetailId=12"));
        assertEquals("资讯详情", news.getTitle());
    }

    @Test
    public void pageAsksTheAppToLogInOrReportsAnInvalidToken() throws Exception {
        // No user is signed in, so the PHR page's redirect is intercepted and turned into a
        // LoginActivity start marked FROM_HYBRID.
        HybridActivity phr = open(HybridConfig.Companion.getPhrRoute(), "健康档案", 1);
        assertTrue(follow(webView(phr)));
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("FROM_HYBRID", login.getStringExtra("FROM_ACTIVITY"));
        // the error page's retry link loads the action's page again
        String page = shadowOf(webView(phr)).getLastLoadedUrl();
        // With the error page loaded, intercepting its URL makes the screen load the action's page
        // again, as the last loaded URL shows.
        webView(phr).loadUrl("file:///android_asset/error.html");
        assertTrue(shadowOf(webView(phr)).getWebViewClient().shouldOverrideUrlLoading(webView(phr), "file:///android_asset/error.html"));
        assertEquals(page, shadowOf(webView(phr)).getLastLoadedUrl());

        LoginRespBean user = TestLogin.signIn(server, "13800001702");
        // Dropping the token from the server's tokens table makes the news page redirect, and the
        // client's handling of that redirect posts TokenInvalidEvent.
        server.<Map<String, String>>table("tokens").remove(user.getUserToken());
        HybridActivity news = open(HybridConfig.Companion.getNewsDetailPath(), "资讯详情", 7);
        assertTrue(follow(webView(news)));
        await(TokenInvalidEvent.class);

    }

    @Test
    public void sharePanelTellsWhenTheClientIsMissingAndCountsTheShare() throws Exception {
        TestLogin.signIn(server, "13800001801");
        HybridActivity news = open(HybridConfig.Companion.getNewsDetailPath(), "资讯详情", 21);
        EnnView bridge = (EnnView) shadowOf(webView(news)).getJavascriptInterface("ccview");
        // Showing the navigation bar through ccview makes the title menu usable. Bridge calls are
        // posted to the main thread, hence the idle after each.
        bridge.hiddenNavigation("{\"isHidden\":false}");
        shadowOf(Looper.getMainLooper()).idle();
        news.findViewById(R.id.title_menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, news.findViewById(R.id.shared_layout).getVisibility());

        // With no WeChat client installed, the share button shows a toast, yet the share is still
        // recorded on the server with the news id 21 as targetId and channel 1.
        news.findViewById(R.id.wechat_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> server.store.containsKey("home.shares"));
        // home.shares holds a list of maps; the first entry is the one this share made.
        Map<?, ?> share = (Map<?, ?>) ((List<?>) server.store.get("home.shares")).get(0);
        assertEquals("21", share.get("targetId"));
        assertEquals("1", share.get("channel"));
    }

    @Test
    public void pageSetsItsTitleThroughTheBridge() throws Exception {
        HybridActivity news = open(HybridConfig.Companion.getActivityDetailPath(), "活动详情", 3);
        EnnView bridge = (EnnView) shadowOf(webView(news)).getJavascriptInterface("ccview");
        // The title arrives as JSON, and after the posted update both the bridge and the title bar
        // return it.
        bridge.setTitle("{\"title\":\"周末健步走\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("周末健步走", bridge.getTitle());
        assertEquals("周末健步走", ((android.widget.TextView) news.findViewById(R.id.title_name)).getText().toString());
        // The page's collect is counted under its page through ccstatistics
        ((StatisticsPlugin) shadowOf(webView(news)).getJavascriptInterface("ccstatistics")).collectItem(true);
        // The collect is stored in the GreenDao statistics table under the title given at launch,
        // not the one set through the bridge, followed by the collect-on event and _0.
        assertTrue(GreenDaoHolder.getStatisticsDao().loadAll(Statistics.class).stream()
                .anyMatch(s -> s.getEventDesc().equals("Android_活动详情_" + StatisticsEvent.Companion.getActivityCollectOn() + "_0")));
        // colseActivity finishes the screen once the posted call runs.
        bridge.colseActivity();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(news.isFinishing());
    }

    @Test
    public void newsPagePraisingAnotherUsersCommentIsCountedAsPraiseOther() throws Exception {
        HybridActivity news = open(HybridConfig.Companion.getNewsDetailPath(), "资讯详情", 5);
        ((StatisticsPlugin) shadowOf(webView(news)).getJavascriptInterface("ccstatistics")).praiseOtherPeople(true);
        // The praise is read back right after the call with no looper idle, so its record is
        // written during the call itself.
        List<String> recorded = GreenDaoHolder.getStatisticsDao().loadAll(Statistics.class).stream()
                .map(Statistics::getEventDesc).collect(java.util.stream.Collectors.toList());
        assertTrue(recorded.toString(), recorded.contains("Android_资讯详情_503_0"));   // news praise-other-on
    }
}
