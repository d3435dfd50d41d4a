package incloud.enn.cn.laikang.activities.assessment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import incloud.enn.cn.commonlib.bean.LoginRespBean;
import incloud.enn.cn.laikang.R;
import incloud.enn.cn.laikang.activities.AppScreenTestBase;
import incloud.enn.cn.laikang.activities.health.assessment.AssessmentActivity;
import incloud.enn.cn.laikang.activities.login.LoginActivity;
import incloud.enn.cn.laikang.service.TestLogin;
import incloud.enn.cn.laikang.views.sRecyclerView.SRecyclerView;

/** J22: the questionnaires with the user's last score on each; a card opens its report. */
@RunWith(RobolectricTestRunner.class)
public class AssessmentListActivityTest extends AppScreenTestBase {

    private RecyclerView open() throws Exception {
        AssessmentListActivity screen = open(AssessmentListActivity.class, null);
        RecyclerView list = ((SRecyclerView) screen.findViewById(R.id.assessment_list)).getRecyclerView();
        waitUntil(() -> list.getChildCount() == 3);
        return list;
    }

    @SuppressWarnings("unchecked")
    @Test
    public void showsTheLastScoreAndOpensTheReport() throws Exception {
        LoginRespBean user = TestLogin.signIn(server, "13800002201");
        Map<String, Object> report = new LinkedHashMap<>();
        report.put("id", 77);
        report.put("userId", String.valueOf(user.getId()));
        report.put("evaluateType", "来康");
        report.put("evaluateResult", "{\"kScore\":\"85\"}");
        report.put("generation", 2);
        ((List<Map<String, Object>>) server.store.get("health.reports")).add(report);

        RecyclerView list = open();
        waitUntil(() -> texts(row(list, "体质辨识问卷")).contains("85分"));
        row(list, "体质辨识问卷").performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(AssessmentActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("77", opened.getStringExtra("reportId"));
    }

    @Test
    public void withoutLoginShowsNoScoreAndMyReportsAsksToLogIn() throws Exception {
        RecyclerView list = open();
        assertTrue(!texts(list).contains("分"));
        clickText(list.getRootView(), "我的评估");
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
