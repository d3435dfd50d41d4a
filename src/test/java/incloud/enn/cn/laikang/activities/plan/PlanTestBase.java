/*
 * Gives the plan tests a signed-in user with a stored weight profile and a chosen jogging plan.
 * signInWithProfile signs a phone in through the stub server, keeps its id in uid and writes the
 * profile into the server's health.weight table under that id. choosePlan then sends the plan
 * through the app's own presenter and blocks until the callback reports success. Call
 * signInWithProfile first, because the tests later read the server's per-user tables by uid.
 */
package incloud.enn.cn.laikang.activities.plan;

import android.app.Activity;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import incloud.enn.cn.commonlib.bean.LoginRespBean;
import incloud.enn.cn.laikang.activities.AppScreenTestBase;
import incloud.enn.cn.laikang.activities.plan.bean.PlanJoggingBean;
import incloud.enn.cn.laikang.activities.plan.presenter.PlanJoggingPresenter;
import incloud.enn.cn.laikang.activities.plan.request.PlanDoJoggingReqData;
import incloud.enn.cn.laikang.activities.plan.view.jogging.PlanJoggingView;
import incloud.enn.cn.laikang.service.TestLogin;

/** Plan screens: a signed-in user whose weight profile (175 cm, 70 kg) the weight wizard saved, and the jogging plan chosen. */
public abstract class PlanTestBase extends AppScreenTestBase {
    /**
     * Id of the user signed in by signInWithProfile, as a string; it is the key the tests use for
     * the server's per-user tables, and it is null until that call.
     */
    protected String uid;

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected LoginRespBean signInWithProfile(String phone) throws Exception {
        LoginRespBean user = TestLogin.signIn(server, phone);
        uid = String.valueOf(user.getId());
        Map<String, String> profile = new LinkedHashMap<>();
        profile.put("gender", "1");
        profile.put("birthday", "1990-05-01");
        profile.put("height", "175");
        profile.put("weight", "70");
        profile.put("target", "1");
        // The row is stored under uid. The screens start from its 70 kg and 175 cm, so the figures
        // the tests assert depend on these values.
        server.<Map<String, Map<String, String>>>table("health.weight").put(uid, profile);
        return user;
    }

    /** The jogging plan chosen as its screen's select button sends it: 150 minutes on three days. */
    protected void choosePlan() throws InterruptedException {
        PlanDoJoggingReqData plan = new PlanDoJoggingReqData();
        plan.setPlanId("1");
        plan.setWeekSportQuantity(150);
        // Seven characters, one per weekday; the three 1s are the three days over which the 150
        // minutes are spread.
        plan.setWeekSportDay("1010100");
        AtomicBoolean chosen = new AtomicBoolean();
        new PlanJoggingPresenter(app, new PlanJoggingView() {
            @Override public void onPlanJogging(boolean success, PlanJoggingBean bean) { }
            @Override public void onDoPlanJogging(boolean success) { chosen.set(success); }
        }).doPlanJogging(plan);
        // The presenter answers asynchronously. Waiting on the flag keeps later steps from running
        // before the plan is stored; if the call fails, chosen stays false and the wait is never
        // satisfied.
        waitUntil(chosen::get);
    }
}
