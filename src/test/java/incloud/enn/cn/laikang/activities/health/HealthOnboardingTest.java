/*
 * Walks the sign-up onboarding: the label screen loads its labels from the stub server, and its
 * next step opens the weight wizard. The wizard collects sex, birthday, height and weight, and its
 * completion either saves the profile under the user's id or, without a login, shows the server's
 * refusal. The helpers chain the steps: labels() opens and waits for the grid, and wizardToData()
 * goes from labels into the wizard with a sex chosen. Saved data is read back from the server's
 * "health.weight" table.
 */
package incloud.enn.cn.laikang.activities.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import incloud.enn.cn.commonlib.bean.LoginRespBean;
import incloud.enn.cn.laikang.R;
import incloud.enn.cn.laikang.activities.AppScreenTestBase;
import incloud.enn.cn.laikang.activities.health.label.HealthLabelActivity;
import incloud.enn.cn.laikang.activities.health.weight.WeightManagementActivity;
import incloud.enn.cn.laikang.activities.home.HomeActivity;
import incloud.enn.cn.laikang.service.TestLogin;

/** Jobs 16-17: health labels after sign-up, then the weight profile wizard saved to the server. */
@RunWith(RobolectricTestRunner.class)
public class HealthOnboardingTest extends AppScreenTestBase {

    /** The label screen with the server's labels shown (the first one chosen). */
    private HealthLabelActivity labels() throws Exception {
        // Opened with no extras; the grid fills in later from the server, so callers must wait for
        // it.
        HealthLabelActivity labels = open(HealthLabelActivity.class, new Intent(app, HealthLabelActivity.class));
        GridView grid = labels.findViewById(R.id.label_grid);
        // Both labels must show before any click, since clickText looks them up by their text.
        waitUntil(() -> texts(grid).contains("减重|控糖"));
        return labels;
    }

    /** Job 16: the server's labels show; with none chosen 下一步 says so, with one it opens the weight wizard. */
    @Test
    public void labelsNeedOneChoice() throws Exception {
        HealthLabelActivity labels = labels();
        GridView grid = labels.findViewById(R.id.label_grid);
        // "减重" starts out chosen, so this click clears it and leaves no label chosen.
        clickText(grid, "减重");
        click(labels, R.id.next_step);
        // With no label chosen, 下一步 only shows this notice and opens nothing.
        notice("最少选择一个标签");

        clickText(grid, "睡眠");
        click(labels, R.id.next_step);
        // With "睡眠" chosen, 下一步 opens the weight wizard.
        started(labels, WeightManagementActivity.class);
        // The title bar's right button skips to Home.
        click(labels, R.id.title_right);
        started(labels, HomeActivity.class);
    }

    /**
     * Leaves the wizard on its data step with the female sex chosen, ready for a birthday and
     * rulers.
     */
    private WeightManagementActivity wizardToData() throws Exception {
        HealthLabelActivity labels = labels();
        // No label is clicked here, so the label that starts out chosen lets next step through.
        click(labels, R.id.next_step);
        // follow() gives the wizard screen that the label screen started.
        WeightManagementActivity wizard = follow(labels, WeightManagementActivity.class);
        click(wizard, R.id.sex_woman_layout);
        return wizard;
    }

    /** Job 17: sex, birthday, height and weight rulers, then 完成 keeps the profile on the server and opens Home. */
    @Test
    public void wizardSavesProfile() throws Exception {
        // The signed-in user's id is later the key of the saved profile.
        LoginRespBean user = TestLogin.signIn(server, "13900001701");
        int kept = server.<Map<String, Object>>table("health.weight").size();
        WeightManagementActivity wizard = wizardToData();
        type(wizard, R.id.birth_value, "1990-05-01");
        HorizontalScrollView height = wizard.findViewById(R.id.height_scroll);
        HorizontalScrollView weight = wizard.findViewById(R.id.weight_scroll);
        // The rulers have no width until laid out, and scrolling to a zero width would move
        // nothing.
        waitUntil(() -> height.getWidth() > 0);
        // Both rulers go to their start and then to their far end, so each shows a value set by
        // the test.
        height.scrollTo(0, 0);
        weight.scrollTo(0, 0);
        height.scrollTo(height.getWidth(), 0);
        weight.scrollTo(weight.getWidth(), 0);
        // The values shown are read before the wizard moves on, to compare with what the server
        // keeps.
        String shownHeight = ((TextView) wizard.findViewById(R.id.height_value)).getText().toString();
        String shownWeight = ((TextView) wizard.findViewById(R.id.weight_value)).getText().toString();
        click(wizard, R.id.next_data_step);
        // The summary step shows the sex chosen on the first step.
        assertEquals("女", ((TextView) wizard.findViewById(R.id.label_sex)).getText().toString());
        // 完成 sends the profile to the server.
        click(wizard, R.id.weight_complete);

        started(wizard, HomeActivity.class);
        Map<String, String> saved = server.<Map<String, Map<String, String>>>table("health.weight").get(String.valueOf(user.getId()));
        // The female choice is sent as gender "2".
        assertEquals("2", saved.get("gender"));
        assertEquals("1990-05-01", saved.get("birthday"));
        // The stored height is parsed as a float and cut to an int, so "170.5" would be matched as
        // "170" inside the shown text.
        assertTrue(shownHeight + " " + saved, shownHeight.contains(String.valueOf((int) Float.parseFloat(saved.get("height")))));
        assertTrue(shownWeight + " " + saved, shownWeight.contains(String.valueOf((int) Float.parseFloat(saved.get("weight")))));
        // After saving, the wizard closes itself as Home opens.
        assertTrue(wizard.isFinishing());
    }

    /** Job 17, refused: without a login the server keeps nothing and the wizard shows its answer. */
    @Test
    public void wizardWithoutLoginIsRefused() throws Exception {
        // Row count before the attempt, so the refusal can be shown to have added nothing.
        int kept = server.<Map<String, Object>>table("health.weight").size();
        WeightManagementActivity wizard = wizardToData();
        type(wizard, R.id.birth_value, "1990-05-01");
        click(wizard, R.id.next_data_step);
        click(wizard, R.id.weight_complete);
        // notice() returns the latest notice text, which here comes from the server's refusal.
        String shown = notice();
        assertTrue(shown, !shown.isEmpty());
        // The table holds as many rows as before, so nothing was saved for the refused request.
        assertEquals(kept, server.<Map<String, Object>>table("health.weight").size());
    }
}
