/*
 * HealthService, initialised before each test, answers request events posted on the EventBus. Each
 * test posts an event shaped as a screen posts it, and await collects the matching response event.
 * The service handles each request against the stub server, and some tests read the server's
 * tables or store afterwards. The report requests are signed. The body must be serialised as the
 * real caller does it (fastjson for adding, Gson for reading), because the server rejects a
 * signature that does not match.
 */
package incloud.enn.cn.laikang.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import incloud.enn.cn.commonlib.bean.LoginRespBean;
import incloud.enn.cn.commonlib.retrofit.event.TokenInvalidEvent;
import incloud.enn.cn.commonlib.utils.ConfigManager;
import incloud.enn.cn.laikang.R;
import incloud.enn.cn.laikang.activities.health.assessment.ReportData;
import incloud.enn.cn.laikang.fragment.home.model.ReportBean;
import incloud.enn.cn.laikang.service.model.AddReportRespEvent;
import incloud.enn.cn.laikang.service.model.GetPushListRespEvent;
import incloud.enn.cn.laikang.service.model.GetReportRespEvent;
import incloud.enn.cn.laikang.service.model.HealthActionRespEvent;
import incloud.enn.cn.laikang.service.model.HealthLabelRespEvent;
import incloud.enn.cn.laikang.service.model.SaveWeightInfoRespEvent;
import incloud.enn.cn.laikang.service.request.ActionReqEvent;
import incloud.enn.cn.laikang.service.request.AddReportEvent;
import incloud.enn.cn.laikang.service.request.AddReportReqData;
import incloud.enn.cn.laikang.service.request.GetPushListReqEvent;
import incloud.enn.cn.laikang.service.request.GetReportReqData;
import incloud.enn.cn.laikang.service.request.GetReportReqEvent;
import incloud.enn.cn.laikang.service.request.LabelReqEvent;
import incloud.enn.cn.laikang.service.request.WeightInfoReqEvent;
import incloud.enn.cn.laikang.util.SHA1;

/** Health jobs: request events posted as the label, action, weight, notice and assessment screens post them. */
@RunWith(RobolectricTestRunner.class)
public class HealthServiceTest extends ServiceTestBase {
    @Before
    public void initService() {
        // Must run before any post, or no handler answers and await finds no response.
        HealthService.getInstance().init(app);
    }

    @Test
    public void healthLabels() throws Exception {
        EventBus.getDefault().post(new LabelReqEvent(1));
        HealthLabelRespEvent labels = await(HealthLabelRespEvent.class);
        assertTrue(labels.isSuccess);
        // Eight labels come back for type 1, with 减重 first.
        assertEquals(8, labels.getBeans().size());
        assertEquals("减重", labels.getBeans().get(0).getName());
    }

    @Test
    public void healthActivitiesByStatusThenLoadMore() throws Exception {
        // Status 0 with no time and no load-more returns all three activities.
        EventBus.getDefault().post(new ActionReqEvent(0, 0, false));
        HealthActionRespEvent all = await(HealthActionRespEvent.class);
        assertEquals(3, all.getBeans().size());
        assertEquals("社区健步走", all.getBeans().get(0).getTitle());
        assertFalse(all.isLoadMore());

        long last = all.getBeans().get(2).getCreateTime();
        // Loading more after the last item's create time returns nothing more, with the load-more
        // flag carried back.
        EventBus.getDefault().post(new ActionReqEvent(0, last, true));
        HealthActionRespEvent more = await(HealthActionRespEvent.class);
        assertTrue(more.isLoadMore());
        assertTrue(more.getBeans().isEmpty());

        EventBus.getDefault().post(new ActionReqEvent(2, 0, false));
        HealthActionRespEvent inProgress = await(HealthActionRespEvent.class);
        // Status 2 returns only activities whose status is 2, and the response carries the
        // requested index.
        assertEquals(2, inProgress.getCurrentIndex());
        assertEquals(1, inProgress.getBeans().size());
        assertEquals(2, inProgress.getBeans().get(0).getActivityStatus());
    }

    @Test
    public void saveWeightInfoNeedsALogin() throws Exception {
        // Without a login, the service posts both a refused response with the network error text
        // and a TokenInvalidEvent.
        EventBus.getDefault().post(new WeightInfoReqEvent(1, "1990-05-01", 172f, 68.5f, 0, 23.2f));
        SaveWeightInfoRespEvent refused = await(SaveWeightInfoRespEvent.class);
        assertNotNull(await(TokenInvalidEvent.class));
        assertFalse(refused.isSuccess);
        assertEquals(app.getString(R.string.network_error_message), refused.message);

        LoginRespBean user = TestLogin.signIn(server, "13900000001");
        EventBus.getDefault().post(new WeightInfoReqEvent(1, "1990-05-01", 172f, 68.5f, 0, 23.2f));
        assertTrue(await(SaveWeightInfoRespEvent.class).isSuccess);
        // The server keys saved weight data by user id and stores numbers as strings, so 172f
        // becomes "172.0".
        Map<String, String> saved = server.<Map<String, Map<String, String>>>table("health.weight").get("" + user.getId());
        assertEquals("68.5", saved.get("weight"));
        assertEquals("172.0", saved.get("height"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pushHistoryPagesBackFromTheNewest() throws Exception {
        // pushes as the push server records them when it sends
        List<Map<String, Object>> pushed = (List<Map<String, Object>>) server.store.get("push.sent");
        // Twelve pushes, numbered 1 to 12, each with a JSON message that names its title.
        for (int i = 1; i <= 12; i++) {
            Map<String, Object> sent = new LinkedHashMap<>();
            sent.put("title", "通知" + i);
            sent.put("content", "内容" + i);
            sent.put("message", "{\"genre\":\"notice\",\"title\":\"通知" + i + "\"}");
            pushed.add(sent);
        }
        // The first history page holds 10 pushes, newest first (id 12), and carries back "history"
        // as its source.
        EventBus.getDefault().post(new GetPushListReqEvent(0, 10, "history"));
        GetPushListRespEvent first = await(GetPushListRespEvent.class);
        assertEquals("history", first.getReqSource());
        assertEquals(10, first.getData().size());
        assertEquals(12, first.getData().get(0).getId());
        assertTrue(first.getData().get(0).getExtras().contains("通知12"));

        // This request returns the two pushes left over after the first ten, ending with the
        // oldest, id 1.
        EventBus.getDefault().post(new GetPushListReqEvent(3, 10, "history"));
        GetPushListRespEvent next = await(GetPushListRespEvent.class);
        assertEquals(2, next.getData().size());
        assertEquals(1, next.getData().get(1).getId());
    }

    @Test
    public void reportsAddedThenTheLatestOfEachQuestionnaire() throws Exception {
        // Two TZBS reports, then one SMZL; the read returns only the latest of each type, in the
        // order the types first appeared.
        addReport("TZBS", "{\"kScore\":60}");
        addReport("TZBS", "{\"kScore\":75}");
        addReport("SMZL", "{\"kScore\":80}");
        EventBus.getDefault().post(reportRequest(null));
        List<ReportBean> reports = await(GetReportRespEvent.class).getBeans();
        assertEquals(2, reports.size());
        assertEquals("{\"kScore\":75}", reports.get(0).getEvaluateResult());
        // The second TZBS report has generation 2 and carries its own result, 75.
        assertEquals(2, reports.get(0).getGeneration());
        assertEquals("SMZL", reports.get(1).getEvaluateType());
    }

    @Test
    public void aBadSignatureIsRefused() throws Exception {
        // The given sign replaces the computed one, so the server refuses it with its message and
        // returns an empty list.
        EventBus.getDefault().post(reportRequest("0000"));
        GetReportRespEvent refused = await(GetReportRespEvent.class);
        assertFalse(refused.isSuccess);
        assertEquals("签名校验失败", refused.message);
        assertTrue(refused.getBeans().isEmpty());
    }

    /** As AssessmentPlugin builds it: the body signed as fastjson writes it. */
    private void addReport(String type, String result) throws Exception {
        ReportData report = new ReportData();
        report.evaluateTime = now();
        report.evaluateTitle = "问卷" + type;
        report.evaluateType = type;
        report.evaluateResult = result;
        AddReportReqData data = new AddReportReqData("42", "1", report);
        String time = now();
        EventBus.getDefault().post(new AddReportEvent(ConfigManager.getConfig("appKey"), time, data,
                sign(time, JSON.toJSONString(data), "report/addQuestionnaireReport")));
        assertTrue(await(AddReportRespEvent.class).isSuccess);
    }

    /** As AssessmentPresenter builds it: the body signed as Gson writes it; a given sign replaces the right one. */
    private GetReportReqEvent reportRequest(String badSign) {
        GetReportReqData data = new GetReportReqData("42");
        String time = now();
        String sign = badSign != null ? badSign : sign(time, new Gson().toJson(data), "report/getLastQuestionnaireReport");
        return new GetReportReqEvent(ConfigManager.getConfig("appKey"), time, data, sign);
    }

    /**
     * Sorts the app key, time, secret, body and full URL as strings, joins them and hashes the
     * result with SHA-1. Sorting makes the signature independent of the order the parts are listed
     * in.
     */
    private static String sign(String time, String body, String path) {
        String[] parts = {ConfigManager.getConfig("appKey"), time, ConfigManager.getConfig("appSecret"), body,
                ConfigManager.getConfig("phrUrl") + path};
        Arrays.sort(parts);
        return SHA1.encode(String.join("", parts));
    }

    private static String now() {
        // The pattern gives second precision, for example 2-digit month, day, hour, minute and
        // second separated by "-", " " and ":".
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
