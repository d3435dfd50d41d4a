package incloud.enn.cn.laikang.activities.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

import incloud.enn.cn.commonlib.bean.LoginRespBean;
import incloud.enn.cn.laikang.R;
import incloud.enn.cn.laikang.activities.AppScreenTestBase;
import incloud.enn.cn.laikang.activities.plan.view.PlanAddWeightActivity;
import incloud.enn.cn.laikang.activities.plan.view.PlanListActivity;
import incloud.enn.cn.laikang.service.TestLogin;

/** Jobs 22-23: the plan list's target header, and today's weight added from it. */
@RunWith(RobolectricTestRunner.class)
public class PlanWeightTest extends AppScreenTestBase {

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void todaysWeightShowsInTheHeader() throws Exception {
        LoginRespBean user = TestLogin.signIn(server, "13900002201");
        Map<String, String> profile = new LinkedHashMap<>();
        profile.put("gender", "1");
        profile.put("birthday", "1990-05-01");
        profile.put("height", "175");
        profile.put("weight", "70");
        profile.put("target", "1");
        server.<Map<String, Map<String, String>>>table("health.weight").put(String.valueOf(user.getId()), profile);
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
