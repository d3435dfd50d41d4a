/*
 * Checks the assessment list against the test server. A logged-in user answers two questionnaires
 * through their pages; the list then shows each score, and a scored card opens its report. Without
 * login, no score shows and 我的评估 leads to login. Each helper waits for the list's three cards
 * before looking up a row, and answer drives one full round trip from card to page and back.
 */
package incloud.enn.cn.laikang.activities.assessment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import incloud.enn.cn.commonlib.BaseApplication;
import incloud.enn.cn.commonlib.bean.LoginRespBean;
import incloud.enn.cn.laikang.R;
import incloud.enn.cn.laikang.activities.AppScreenTestBase;
import incloud.enn.cn.laikang.activities.health.assessment.AssessmentActivity;
import incloud.enn.cn.laikang.activities.hybrid.AssessmentActivityTest;
import incloud.enn.cn.laikang.activities.login.LoginActivity;
import incloud.enn.cn.laikang.service.TestLogin;
import incloud.enn.cn.laikang.views.sRecyclerView.SRecyclerView;

/** The questionnaires with the user's last score on each (reports sent by their pages); a card opens its report. */
@RunWith(RobolectricTestRunner.class)
public class AssessmentListActivityTest extends AppScreenTestBase {

    private static RecyclerView list(AssessmentListActivity screen) throws Exception {
        RecyclerView list = ((SRecyclerView) screen.findViewById(R.id.assessment_list)).getRecyclerView();
        // Rows arrive after the screen starts, so row lookups made before three cards are laid out
        // could miss a card.
        waitUntil(() -> list.getChildCount() == 3);
        return list;
    }

    private RecyclerView open() throws Exception {
        return list(open(AssessmentListActivity.class, null));
    }

    /** The user opens the card's questionnaire, whose page sends its report (ccassessment), and comes back to the list. */
    private void answer(ActivityController<AssessmentListActivity> screen, String card, String code, int score) throws Exception {
        row(list(screen.get()), card).performClick();
        AssessmentActivity page = follow(screen.get(), AssessmentActivity.class);
        // The list is paused while the page is in front and resumed once the page finishes, as on
        // a real return to it; the score checks later depend on that resume.
        screen.pause();
        // The count is taken before sending, so the wait below ends only once this report is
        // stored, not on an earlier one.
        int before = AssessmentActivityTest.reports(BaseApplication.getLoginInfo()).size();
        // The JSON carries what the page posts: the questionnaire's code and title plus kScore.
        // For example, TZBS with 85 should give its card the text 85分.
        AssessmentActivityTest.bridge(page).sendNewReport("{\"questionnaire\":{\"code\":\"" + code + "\",\"title\":\"" + card + "\"},\"kScore\":" + score + "}");
        waitUntil(() -> AssessmentActivityTest.reports(BaseApplication.getLoginInfo()).size() == before + 1);
        page.finish();
        screen.resume();
    }

    @Test
    public void reportsSentFromTheCardsPagesShowTheirScoresAndACardOpensItsReport() throws Exception {
        LoginRespBean user = TestLogin.signIn(server, "13800002201");
        // The screen is built here instead of through open, so answer can pause and resume this
        // same controller; the test destroys it by hand at the end.
        ActivityController<AssessmentListActivity> screen = Robolectric.buildActivity(AssessmentListActivity.class).setup();
        answer(screen, "体质辨识问卷", "TZBS", 85);
        answer(screen, "睡眠质量评估", "SMZL", 70);
        RecyclerView list = list(screen.get());
        waitUntil(() -> texts(row(list, "体质辨识问卷")).contains("85分") && texts(row(list, "睡眠质量评估")).contains("70分"));
        // The third card was never answered, so none of its texts contains 分.
        assertFalse(texts(row(list, "心血管风险评估")).contains("分"));

        row(list, "体质辨识问卷").performClick();
        Intent opened = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(AssessmentActivity.class.getName(), opened.getComponent().getClassName());
        // The test expects the report that 体质辨识问卷 opens to be the first one stored for the user,
        // the one from the first answer.
        assertEquals(String.valueOf(AssessmentActivityTest.reports(user).get(0).get("id")), opened.getStringExtra("reportId"));
        screen.pause().stop().destroy();
    }

    @Test
    public void withoutLoginShowsNoScoreAndMyReportsAsksToLogIn() throws Exception {
        RecyclerView list = open();
        assertTrue(!texts(list).contains("分"));
        clickText(list.getRootView(), "我的评估");
        // Without login, the tap starts LoginActivity, which is read from the application's list
        // of started activities.
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
