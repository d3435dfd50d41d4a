/*
 * Covers the plan screens' failure paths against the fake server. One test signs in without a
 * weight profile and expects the plan list to refuse to load. The other points the main URL at an
 * unreachable address, expects a retry dialog, then points the app back at the server before
 * confirming the retry.
 */
package incloud.enn.cn.laikang.activities.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import incloud.enn.cn.laikang.R;
import incloud.enn.cn.laikang.activities.plan.view.PlanListActivity;
import incloud.enn.cn.laikang.activities.plan.view.jogging.PlanJoggingActivity;
import incloud.enn.cn.laikang.service.TestLogin;

/** The plan screens' failure paths: no weight profile yet, and no network. */
@RunWith(RobolectricTestRunner.class)
public class PlanFailureTest extends PlanTestBase {

    @Test
    public void withoutAWeightProfileThePlanListIsRefused() throws Exception {
        // Plain sign-in, unlike signInWithProfile, leaves the user without the weight profile the
        // plan list needs.
        TestLogin.signIn(server, "13900002211");
        PlanListActivity list = open(PlanListActivity.class, new Intent(app, PlanListActivity.class));
        waitUntil(() -> "请先完善体重信息".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the weight stays empty and the jogging plan never appears in the list.
        assertEquals("", text(list, R.id.tv_today_weight));
        assertFalse(texts(list.findViewById(R.id.swipe_target)).contains("慢跑计划"));
    }

    @Test
    public void withoutNetworkTheJoggingPlanOffersARetry() throws Exception {
        signInWithProfile("13900002411");
        // Port 1 on the loopback address refuses connections, so fetching the plan fails.
        System.setProperty("mainUrl", "http://127.0.0.1:1/main/");
        PlanJoggingActivity plan = open(PlanJoggingActivity.class, new Intent(app, PlanJoggingActivity.class)
                .putExtra(PlanExtraKeys.PlanJoggingKeys.INSTANCE.planJoggingPlanId(), "1"));
        waitUntil(() -> "网络异常，请检查网络后重试".equals(ShadowToast.getTextOfLatestToast()));
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("计划获取失败,是否重试", ((TextView) retry.findViewById(android.R.id.message)).getText().toString());

        // The app is pointed back at the fake server before the retry, so the positive button's
        // request succeeds and the plan details appear.
        server.pointSettingsHere();
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> texts(plan.findViewById(R.id.ll_jogging_info)).contains("150分钟"));
    }
}
