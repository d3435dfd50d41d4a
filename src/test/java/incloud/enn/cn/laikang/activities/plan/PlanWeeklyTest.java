/*
 * Drives the my-week screen reached from the plan list and checks what it shows and sends. The
 * user is signed in with a chosen plan, plus one weight and one sport record for today. The test
 * checks the figures the screen derives, the evaluation link and executing next week's plan.
 * stored appends rows straight into the stub server's list tables, so the screen reads them as if
 * the app had saved them. The final assertions read the plan the server keeps under uid, to
 * confirm what the execute button sent.
 */
package incloud.enn.cn.laikang.activities.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import incloud.enn.cn.laikang.R;
import incloud.enn.cn.laikang.activities.hybrid.HybridActivity;
import incloud.enn.cn.laikang.activities.hybrid.HybridConfig;
import incloud.enn.cn.laikang.activities.plan.view.PlanListActivity;
import incloud.enn.cn.laikang.activities.plan.view.weekly.PlanMyWeeklyActivity;

/** Job 29: my week from the plan list, the next week's plan executed, the evaluation opened. */
@RunWith(RobolectricTestRunner.class)
public class PlanWeeklyTest extends PlanTestBase {

    /**
     * Builds one row from alternating key/value arguments and appends it to a server table; the
     * cast requires that table to already exist as a list.
     */
    @SuppressWarnings("unchecked")
    private void stored(String table, Object... pairs) {
        ((List<Map<String, Object>>) server.store.get(table)).add(map(pairs));
    }

    @Test
    public void myWeekShowsWhatWasStoredAndExecutesTheNextWeek() throws Exception {
        signInWithProfile("13900002901");
        choosePlan();
        // Today's date is written in the server's yyyy-MM-dd form, so both rows fall in the
        // current week.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        stored("plan.weights", "uid", uid, "date", today, "weight", 69f);
        stored("plan.sports", "id", 1, "uid", uid, "planId", "1", "date", today, "sportQuantity", 30f);
        PlanListActivity list = open(PlanListActivity.class, new Intent(app, PlanListActivity.class));
        click(list, R.id.title_classical_right);
        PlanMyWeeklyActivity week = follow(list, PlanMyWeeklyActivity.class);
        waitUntil(() -> week.findViewById(R.id.btn_execute_plan).getVisibility() == View.VISIBLE);
        // 70 kg at the start, 69 today, target BMI 22 at 1.75 m = 67.4 kg; 30 minutes run this week
        assertEquals("1.0", text(week, R.id.tv_week_weight));
        // 1.0 is 70 − 69, the weight lost so far; 1.6 is 69 − 67.4, the weight still to lose.
        assertEquals("1.6", text(week, R.id.tv_remain_weight));
        assertEquals("30", text(week, R.id.tv_week_quantity));
        assertEquals("276", text(week, R.id.tv_week_kcal));
        assertEquals("69", text(week, R.id.tv_target_weight));
        assertEquals("150分钟", text(week, R.id.tv_sport_quantity));
        assertTrue(text(week, R.id.tv_sport_content).startsWith("每次慢跑"));

        click(week, R.id.btn_evaluate);
        Intent evaluate = started(week, HybridActivity.class);
        assertEquals(HybridConfig.Companion.getAppraisalReportPath(), evaluate.getStringExtra(HybridConfig.Companion.getActionName()));
        assertEquals("评估", evaluate.getStringExtra(HybridConfig.Companion.getTitleName()));

        SeekBar target = week.findViewById(R.id.sb_target_weight);
        // Progress 0 counts as no target, so executing is refused with a toast and the screen
        // stays open.
        target.setProgress(0);
        click(week, R.id.btn_execute_plan);
        assertEquals("请设置目标体重", ShadowToast.getTextOfLatestToast());
        // 68 comes back below as targetWeight 68.0, so the bar's progress is sent as whole
        // kilograms.
        target.setProgress(68);
        click(week, R.id.btn_execute_plan);
        waitUntil(week::isFinishing);
        // The plan table maps uid to the stored plan. Next week's quantity and days match the plan
        // sent by choosePlan.
        Map<String, Object> plan = server.<Map<String, Map<String, Object>>>table("plan.plans").get(uid);
        assertEquals(68f, plan.get("targetWeight"));
        assertEquals(150f, plan.get("nextWeekSportQuantity"));
        assertEquals("1010100", plan.get("nextWeekSportDay"));
    }
}
