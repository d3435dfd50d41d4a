/*
 * Drives the institution's service page and the screens it opens under Robolectric, against the
 * test server inherited through NeiKengTestBase, which clears the saved login before each test. A
 * test saves a login with logIn, may file identity data with file, builds a page with index, and
 * then checks texts, colours, dialogs or the intents the page starts. Server-side changes such as
 * signing happen between steps. waitUntil polls until the page shows the asynchronous answer.
 * Tests that call noNetwork point the main server property at a port nothing answers.
 */
package com.cydenor.enn.cnmodule.neikeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.cydenor.enn.cnmodule.neikeng.activitys.NeiKengEleganceActivity;
import com.cydenor.enn.cnmodule.neikeng.activitys.NeiKengIndexActivity;
import com.cydenor.enn.cnmodule.neikeng.activitys.NeiKengNopublicActivity;
import com.cydenor.enn.cnmodule.neikeng.activitys.PerfectNameActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.NeiKengEndpoints;

/** The institution's service page and the pages it opens. */
@RunWith(RobolectricTestRunner.class)
public class NeiKengIndexActivityTest extends NeiKengTestBase {

    /**
     * Each call builds a new page, so its create step sees the login saved at that moment; setup
     * runs the activity up to the resumed, visible state.
     */
    private static ActivityController<NeiKengIndexActivity> index() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NeiKengIndexActivity.class)
                .putExtra("agencyName", "晋江示例卫生院");
        return Robolectric.buildActivity(NeiKengIndexActivity.class, intent).setup();
    }

    private static TextView text(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static int color(int id) {
        return ContextCompat.getColor(RuntimeEnvironment.getApplication(), id);
    }

    /**
     * Returns null rather than failing when no dialog is showing or the latest one has no message
     * view, so waitUntil can poll on it until a message appears.
     */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.dialog_msg) != null
                ? ((TextView) dialog.findViewById(R.id.dialog_msg)).getText().toString() : null;
    }

    @Test
    public void statusFollowsLoginAndServerApplication() throws Exception {
        // Built before any login, so the page is expected to show the not-opened record status and
        // the doctor entry in colors_f19149.
        NeiKengIndexActivity page = index().get();
        assertEquals("晋江示例卫生院", text(page, R.id.title_classical_name).getText().toString());
        assertEquals("未开通", text(page, R.id.phr_status).getText().toString());
        assertEquals(color(R.color.colors_f19149), text(page, R.id.doctor_status).getCurrentTextColor());

        logIn(501, "100002");
        file(501, "350582199001011234");
        // A new controller is needed because the first page was created while logged out.
        ActivityController<NeiKengIndexActivity> controller = index();
        page = controller.get();
        // The status request is asynchronous; waiting for it in the server log keeps the
        // assertions below from running before the answer is applied.
        waitUntil(() -> server.log.contains("GET /doctor/doctor/user-apply/status/501"));
        assertEquals("已开通", text(page, R.id.phr_status).getText().toString());
        assertEquals(color(R.color.main_green), text(page, R.id.phr_status).getCurrentTextColor());
        assertEquals("开通中", text(page, R.id.doctor_status).getText().toString());
        assertEquals(color(R.color.colors_2ecd93_50), text(page, R.id.doctor_status).getCurrentTextColor());

        // Signs user 501 on the server; the test requires the call to report success before
        // checking the page.
        assertTrue(NeiKengEndpoints.sign(server, 501));
        // Pausing and resuming the same page is expected to fetch the doctor status again, so no
        // new page is built.
        controller.pause().resume();
        waitUntil(() -> "已签约".equals(text(controller.get(), R.id.doctor_status).getText().toString()));
        assertEquals(color(R.color.main_green), text(page, R.id.doctor_status).getCurrentTextColor());
    }

    @Test
    public void healthRecordsOpenTheRecordListPage() {
        logIn(502, "100002");
        NeiKengIndexActivity page = index().get();
        // The user is logged in with org code 100002 but has filed nothing, and the record entry
        // still opens directly.
        page.findViewById(R.id.phr_layout).performClick();

        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals("incloud.enn.cn.laikang.activities.health.assessment.AssessmentActivity", started.getComponent().getClassName());
        assertEquals("体检记录列表", started.getStringExtra("title"));
        String url = started.getStringExtra("url");
        // Only the start and end of the URL are checked, so whatever query parameters lie between
        // them are not constrained; token-502 comes from logIn, which builds the token from the
        // id.
        assertTrue(url, url.startsWith(server.base() + "/h5/mirror/medicalRecord?appKey=test-app-key&appSecrect=test-app-secret&userId=502&userType=1&userToken=token-502&"));
        assertTrue(url, url.endsWith("&queryUid=502"));
    }

    @Test
    public void doctorEntryTellsPendingApplicationThenOpensDoctorsWhenSigned() throws Exception {
        logIn(503, "100002");
        file(503, "350582199001023456");
        NeiKengIndexActivity page = index().get();
        // Filing with the server makes the application pending, and that status must show before
        // the click so the dialog path is taken.
        waitUntil(() -> "开通中".equals(text(page, R.id.doctor_status).getText().toString()));

        page.findViewById(R.id.doctor_layout).performClick();
        waitUntil(() -> dialogText() != null);
        // The pending dialog is checked only by the start of its text.
        assertTrue(dialogText(), dialogText().startsWith("示例医疗中心会为您开通服务"));

        // The user is signed on the server while the dialog is open; confirming it is expected to
        // fetch the status again, which the next wait observes.
        NeiKengEndpoints.sign(server, 503);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        waitUntil(() -> "已签约".equals(text(page, R.id.doctor_status).getText().toString()));
        page.findViewById(R.id.doctor_layout).performClick();
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals("incloud.enn.cn.laikang.activities.doctor.DoctorListActivity", started.getComponent().getClassName());
        // The org code handed to the doctor list is the one saved by logIn.
        assertEquals("100002", started.getStringExtra("orgCode"));
    }

    @Test
    public void doctorEntryShowsServerRefusalAndNoNetwork() throws Exception {
        logIn(504, "100002");
        NeiKengIndexActivity page = index().get();
        // User 504 filed nothing, so the server's refusal text is expected verbatim in the dialog.
        page.findViewById(R.id.doctor_layout).performClick();
        waitUntil(() -> dialogText() != null);
        assertEquals("未找到您的身份信息，请先提交", dialogText());
        // The dialog is dismissed first so the next dialogText poll cannot find this one still
        // showing.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();

        // From here the main server base points at port 1 on the local host, so the next request
        // fails and the page shows its own network text.
        noNetwork("mainUrl");
        page.findViewById(R.id.doctor_layout).performClick();
        waitUntil(() -> dialogText() != null);
        assertEquals("网络异常，请稍后重试", dialogText());
    }

    @Test
    public void loggedOutGoesToLoginOtherOrgToRealNameForm() {
        NeiKengIndexActivity page = index().get();
        // With no saved login the doctor entry opens the login screen without an org code.
        page.findViewById(R.id.doctor_layout).performClick();
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals("incloud.enn.cn.laikang.activities.login.LoginActivity", login.getComponent().getClassName());
        assertNull(login.getStringExtra("orgCode"));

        // A login with an empty org code sends the record entry to the real-name form, started for
        // result with request code 1001.
        logIn(505, "");
        page.findViewById(R.id.phr_layout).performClick();
        ShadowActivity.IntentForResult form = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(PerfectNameActivity.class.getName(), form.intent.getComponent().getClassName());
        assertEquals(1001, form.requestCode);

        // The login is updated before the result is delivered, since the page is expected to read
        // the saved login again when the form returns RESULT_OK.
        logIn(505, "100002");
        shadowOf(page).receiveResult(form.intent, Activity.RESULT_OK, null);
        assertEquals("已开通", text(page, R.id.phr_status).getText().toString());
    }

    @Test
    public void introductionShowsTheInstitution() throws Exception {
        NeiKengIndexActivity page = index().get();
        page.findViewById(R.id.neikeng_elegance_layout).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        // The introduction is built from the intent the page started, so it uses whatever the page
        // put in that intent.
        NeiKengEleganceActivity elegance = Robolectric.buildActivity(NeiKengEleganceActivity.class, intent).setup().get();

        // The institution data arrives asynchronously, so the title is polled rather than read
        // once.
        waitUntil(() -> "晋江示例卫生院".equals(text(elegance, R.id.title_classical_name).getText().toString()));
        assertTrue(text(elegance, R.id.info_text).getText().toString().contains("家庭医生签约"));
        // A non-null controller shows the image view was given an image to load.
        assertNotNull(((SimpleDraweeView) elegance.findViewById(R.id.info_img)).getController());
    }

    @Test
    public void introductionToastsRefusalAndNoNetwork() throws Exception {
        // The server does not know org code 100009, and its refusal text is expected as a toast.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NeiKengEleganceActivity.class).putExtra("orgCode", "100009");
        Robolectric.buildActivity(NeiKengEleganceActivity.class, intent).setup();
        waitUntil(() -> "机构不存在".equals(ShadowToast.getTextOfLatestToast()));

        noNetwork("mainUrl");
        // The same intent is reused with its org code replaced; with the base unreachable, the
        // screen toasts its own failure text.
        intent.putExtra("orgCode", "100002");
        Robolectric.buildActivity(NeiKengEleganceActivity.class, intent).setup();
        waitUntil(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void publicAccountPageColoursTheAccountName() {
        NeiKengIndexActivity page = index().get();
        page.findViewById(R.id.no_public_layput).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        NeiKengNopublicActivity screen = Robolectric.buildActivity(NeiKengNopublicActivity.class, intent).setup().get();

        CharSequence shown = text(screen, R.id.tv_text).getText();
        String message = screen.getString(R.string.neikeng_weixin_msg);
        assertEquals(message, shown.toString());
        Spanned spanned = (Spanned) shown;
        // Exactly one clickable span is expected, and it must cover exactly the institution name
        // within the resource message.
        ClickableSpan[] spans = spanned.getSpans(0, shown.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        assertEquals("晋江示例卫生院", shown.subSequence(spanned.getSpanStart(spans[0]), spanned.getSpanEnd(spans[0])).toString());
    }
}
