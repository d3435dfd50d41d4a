/*
 * Tests the real-name form under Robolectric against the inherited test server. fill types a name
 * and an ID number, may tick the confirmation, and presses next; awaitMessage polls for the dialog
 * that shows the server's answer. The tests check what is kept in the saved login, the result code
 * set for the caller, and whether confirming the dialog finishes the form. Local field checks run
 * before any request, so invalid input produces only a toast.
 */
package com.cydenor.enn.cnmodule.neikeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.cydenor.enn.cnmodule.neikeng.activitys.PerfectNameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import incloud.enn.cn.commonlib.BaseApplication;
import incloud.enn.cn.commonlib.bean.LoginRespBean;

/** The real-name form, opened by the service page for result 1001. */
@RunWith(RobolectricTestRunner.class)
public class PerfectNameActivityTest extends NeiKengTestBase {

    private static PerfectNameActivity form() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PerfectNameActivity.class);
        return Robolectric.buildActivity(PerfectNameActivity.class, intent).setup().get();
    }

    /**
     * The confirmation tick is clicked before next, since next checks it.
     */
    private static void fill(PerfectNameActivity form, String name, String idNo, boolean confirm) {
        ((EditText) form.findViewById(R.id.name_edit)).setText(name);
        ((EditText) form.findViewById(R.id.id_no_edit)).setText(idNo);
        if (confirm) form.findViewById(R.id.confirm_tab).performClick();
        form.findViewById(R.id.btn_next).performClick();
    }

    /**
     * Polls until the latest dialog is showing and has a message view, then returns it so the
     * caller can read and confirm it.
     */
    private static Dialog awaitMessage() throws InterruptedException {
        waitUntil(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != null && latest.isShowing() && latest.findViewById(R.id.dialog_msg) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.dialog_msg)).getText().toString();
    }

    @Test
    public void submitsNameAndIdAndKeepsWhatTheServerFiled() throws Exception {
        logIn(601, "");
        PerfectNameActivity form = form();
        fill(form, "李#四", "350582-19850715302x", true);
        // The '#' is already gone once the text is set, so the name field is expected to filter
        // characters as they are entered.
        assertEquals("李四", ((EditText) form.findViewById(R.id.name_edit)).getText().toString());

        Dialog dialog = awaitMessage();
        assertTrue(message(dialog), message(dialog).startsWith("您的身份信息已正确提交"));
        LoginRespBean kept = BaseApplication.getLoginInfo();
        assertEquals("李四", kept.getUserRealName());
        // The hyphen is dropped from the stored ID number and the lowercase x is kept.
        assertEquals("35058219850715302x", kept.getIdcardNo());
        // Birthday and gender are expected to be derived from the ID number, since the form never
        // asks for them.
        assertEquals("1985-07-15", kept.getBirthdayStr());
        assertEquals(2, kept.getGender());
        // Org code and org id come from what the server filed, not from the login, which was saved
        // with an empty org code.
        assertEquals("100002", kept.getOrgCode());
        assertEquals(2, kept.getOrgId());
        // The result is set before the dialog is confirmed; only the confirm click finishes the
        // form.
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        dialog.findViewById(R.id.confirm_btn).performClick();
        assertTrue(form.isFinishing());
    }

    @Test
    public void fieldChecksBeforeSending() {
        logIn(602, "");
        PerfectNameActivity form = form();
        // A one-character name is refused locally and only the name field is cleared.
        fill(form, "王", "350582198507153021", false);
        assertEquals("请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) form.findViewById(R.id.name_edit)).getText().toString());

        // A ten-digit ID number is refused and its field cleared.
        fill(form, "王五", "3505821985", false);
        assertEquals("请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) form.findViewById(R.id.id_no_edit)).getText().toString());

        fill(form, "王五", "350582198507153021", false);
        assertEquals("请勾选确认信息", ShadowToast.getTextOfLatestToast());
        // None of the three attempts reached the server.
        assertFalse(server.log.contains("POST /main/neikeng/perfectInfo/submit"));
    }

    @Test
    public void refusalsAlreadyFiledAndNoNetwork() throws Exception {
        // User 603 files this ID number first, so user 604 submitting it meets the server's
        // refusal.
        file(603, "350582199203041111");
        logIn(604, "");
        PerfectNameActivity form = form();
        fill(form, "赵六", "350582199203041111", true);
        Dialog dialog = awaitMessage();
        assertEquals("该身份证号已被其他账号使用", message(dialog));
        dialog.findViewById(R.id.confirm_btn).performClick();
        // After a refusal the form stays open for another try.
        assertFalse(form.isFinishing());

        noNetwork("mainUrl");
        // Next is pressed again with the fields and tick left from the last fill.
        form.findViewById(R.id.btn_next).performClick();
        dialog = awaitMessage();
        assertEquals("网络异常，请稍后重试", message(dialog));
        dialog.findViewById(R.id.confirm_btn).performClick();

        // Points the settings back at the test server after noNetwork.
        server.pointSettingsHere();
        logIn(603, "");
        PerfectNameActivity again = form();
        fill(again, "张三", "350582199203041111", true);
        dialog = awaitMessage();
        assertEquals("您已提交过身份信息，请勿重复提交", message(dialog));
        // Resubmitting what was already filed counts as success: RESULT_OK is set, and confirming
        // finishes the form.
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        dialog.findViewById(R.id.confirm_btn).performClick();
        assertTrue(again.isFinishing());
    }
}
