/*
 * Tests the plan list's header weight and the add-weight screen. The first test reads the profile
 * weight in the header, saves a new weight and waits for the header to show it and the change. The
 * second checks that a lone dot is refused like an empty field. The third replaces the plan list
 * route on the stub server to record each requested page, then checks that loading more appends
 * page 2 below page 1.
 */
package incloud.enn.cn.laikang.activities.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import incloud.enn.cn.laikang.R;
import incloud.enn.cn.laikang.activities.plan.view.PlanAddWeightActivity;
import incloud.enn.cn.laikang.activities.plan.view.PlanListActivity;
import incloud.enn.cn.laikang.views.swipeToLoadLayout.SwipeToLoadLayout;
import stubserver.StubServer;

/** Jobs 22-23: the plan list's target header, and today's weight added from it. */
@RunWith(RobolectricTestRunner.class)
public class PlanWeightTest extends PlanTestBase {

    @Test
    public void todaysWeightShowsInTheHeader() throws Exception {
        signInWithProfile("13900002201");
        PlanListActivity list = open(PlanListActivity.class, new Intent(app, PlanListActivity.class));
        // The header starts from the 70 kg written by signInWithProfile, shown with one decimal;
        // the load is asynchronous, so the test polls for it.
        waitUntil(() -> "70.0".equals(text(list, R.id.tv_today_weight)));

        click(list, R.id.btn_add_weight);
        PlanAddWeightActivity add = follow(list, PlanAddWeightActivity.class);
        click(add, R.id.btn_save);
        // Saving with the field empty shows a prompt and does not close the screen.
        assertEquals("请输入体重", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_weight, "68.5");
        click(add, R.id.btn_save);
        waitUntil(add::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> "68.5".equals(text(list, R.id.tv_today_weight)));
        // 1.5 is 70.0 − 68.5, the change from the profile weight to today's weight.
        assertEquals("1.5", text(list, R.id.tv_weight_change));
    }

    @Test
    public void aLoneDotAsTheWeightAsksForTheWeight() throws Exception {
        signInWithProfile("13900002202");
        PlanAddWeightActivity add = open(PlanAddWeightActivity.class, new Intent(app, PlanAddWeightActivity.class));
        // A single dot is text but not a number; the screen has to treat it like an empty field
        // rather than fail while parsing it.
        type(add, R.id.et_weight, ".");
        click(add, R.id.btn_save);
        assertEquals("请输入体重", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }

    @Test
    public void loadingMoreAppendsTheNextPageOfPlans() throws Exception {
        signInWithProfile("13900002203");
        List<String> pages = new CopyOnWriteArrayList<>();
        // Every page is answered with one plan named after the page number, so the list's text
        // shows which pages arrived.
        server.route("POST", "/main/plan/list", r -> {
            pages.add(r.param("page"));
            return StubServer.Reply.ok(map("code", 200, "success", true, "message", "", "data",
                    Collections.singletonList(map("planId", "1", "name", "第" + r.param("page") + "页计划", "unit", "分钟"))));
        });
        PlanListActivity list = open(PlanListActivity.class, new Intent(app, PlanListActivity.class));
        waitUntil(() -> texts(list.findViewById(R.id.swipe_target)).contains("第1页计划"));

        ((SwipeToLoadLayout) list.findViewById(R.id.swipeToLoadLayout)).setLoadingMore(true);
        // Two requests mean page 1 was fetched on opening and page 2 on loading more.
        waitUntil(() -> pages.size() == 2);
        assertEquals(Arrays.asList("1", "2"), pages);
        waitUntil(() -> texts(list.findViewById(R.id.swipe_target)).contains("第2页计划"));
        // Page 1's plan is still listed, which shows page 2 was appended rather than replacing the
        // list.
        assertTrue(texts(list.findViewById(R.id.swipe_target)).contains("第1页计划"));
    }
}
