package incloud.enn.cn.laikang.activities.plan;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import incloud.enn.cn.laikang.R;
import incloud.enn.cn.laikang.activities.plan.view.PlanAddWeightActivity;
import incloud.enn.cn.laikang.activities.plan.view.PlanListActivity;

/** Jobs 22-23: the plan list's target header, and today's weight added from it. */
@RunWith(RobolectricTestRunner.class)
public class PlanWeightTest extends PlanTestBase {

    @Test
    public void todaysWeightShowsInTheHeader() throws Exception {
        signInWithProfile("13900002201");
        PlanListActivity list = open(PlanListActivity.class, new Intent(app, PlanListActivity.class));
        waitUntil(() -> "70.0".equals(text(list, R.id.tv_today_weight)));

        click(list, R.id.btn_add_weight);
        PlanAddWeightActivity add = follow(list, PlanAddWeightActivity.class);
        click(add, R.id.btn_save);
        assertEquals("请输入体重", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_weight, "68.5");
        click(add, R.id.btn_save);
        waitUntil(add::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> "68.5".equals(text(list, R.id.tv_today_weight)));
        assertEquals("1.5", text(list, R.id.tv_weight_change));
    }
}
