/*
 * Tests the device list screen, adding a mirror from a scanned code, the member screen that logs a
 * family member into the mirror app, and two screens with no server work. All run under
 * Robolectric against the test server from MirrorTestBase, which signs in a new user for each
 * test. Scans go through the real capture activity fed by QrFrames, and its result is handed back
 * to the list with receiveResult. Mirror-app logins are checked through the toast and the server's
 * mirror.appLogins table; chooseFirstAndConfirm runs the shared member flow.
 */
package com.health.mirror.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.health.mirror.MirrorTestBase;
import com.health.mirror.R;
import com.health.mirror.bean.FamilyMemberBean;
import com.health.mirror.zxing.capture.MipcaActivityCapture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import testsupport.QrFrames;

/** The device lists, adding a mirror by its code, logging a member into the mirror app; the screens without jobs. */
@RunWith(RobolectricTestRunner.class)
public class DevicesListActivityTest extends MirrorTestBase {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void listsMyAndPublicDevicesAndOpensTheLogin() throws Exception {
        // A freshly signed-in user owns no devices, so the first list loaded is expected to be
        // empty.
        DevicesListActivity screen = Robolectric.buildActivity(DevicesListActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.devicelist);
        until(() -> server.log.contains("GET /main/smartDevices/myDevicesList"));
        assertEquals(0, list.getAdapter().getCount());

        ((ViewGroup) screen.findViewById(R.id.segmentControl)).getChildAt(1).performClick();
        // The second segment shows the public devices, which hold the single mirror HM-0001.
        until(() -> list.getChildCount() == 1);
        assertEquals("mirror", text(list.getChildAt(0), R.id.device_name));
        assertEquals("HM-0001", text(list.getChildAt(0), R.id.device_place));
        // Tapping a device opens the member screen with the device id and type from the row.
        list.getChildAt(0).performClick();
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityDeviceMember.class.getName(), login.getComponent().getClassName());
        assertEquals("HM-0001", login.getStringExtra("did"));
        assertEquals("mirror", login.getStringExtra("deviceType"));
    }

    /** The scanned mirror is added to my devices; scanned again, the server's refusal is shown. */
    @Test
    public void addsAMirrorByItsCode() throws Exception {
        // Camera permission is granted first so the scan button starts the capture activity
        // instead of asking for permission.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        DevicesListActivity screen = Robolectric.buildActivity(DevicesListActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.devicelist);
        screen.findViewById(R.id.gotoCameraZxing).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(screen).getNextStartedActivityForResult();
        // The list passes scanType "0" when adding a device; the member-login intent below uses
        // "1".
        assertEquals("0", scan.intent.getStringExtra("scanType"));
        MipcaActivityCapture scanner = Robolectric.buildActivity(MipcaActivityCapture.class, scan.intent).setup().get();
        QrFrames.show(scanner, "{\"did\":\"HM-0002\",\"deviceType\":\"mirror\",\"version\":1,\"url\":\"\"}");
        Intent scanned = shadowOf(scanner).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals("HM-0002", scanned.getStringExtra("deviceId"));

        // The scanner's own result code and intent are delivered back, and the list is expected to
        // add HM-0002 and reload.
        shadowOf(screen).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), scanned);
        until(() -> list.getChildCount() == 1);
        assertEquals("HM-0002", text(list.getChildAt(0), R.id.device_place));

        // The server refuses the same scan a second time, and its already-added text is expected
        // as a toast.
        shadowOf(screen).receiveResult(scan.intent, Activity.RESULT_OK, scanned);
        until(() -> "设备已添加".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The url extra is the address the mirror-app login is sent to; the tests pass a working path,
     * a missing page and an unreachable port.
     */
    private ActivityDeviceMember mirrorAppLogin(String url) {
        Intent intent = new Intent(app, ActivityDeviceMember.class).putExtra("did", "HM-0001").putExtra("deviceType", "mirror")
                .putExtra("scanType", "1").putExtra("version", 2).putExtra("url", url);
        return Robolectric.buildActivity(ActivityDeviceMember.class, intent).setup().get();
    }

    /**
     * Waits for the single member row, ticks it, confirms, then waits until the screen finishes;
     * the failure tests use it too, so the screen is expected to finish whether or not the login
     * succeeds.
     */
    private static void chooseFirstAndConfirm(ActivityDeviceMember members) throws Exception {
        ListView list = members.findViewById(R.id.lv_member);
        until(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.checkbox).performClick();
        members.findViewById(R.id.linear_sure).performClick();
        until(members::isFinishing);
    }

    /** The mirror app's protocol: the organisation's account gets a mirror code, pushed with the login time. */
    @Test
    public void logsAMemberIntoTheMirrorApp() throws Exception {
        chooseFirstAndConfirm(mirrorAppLogin(server.base() + "/api/inspectionmirror/public/login/userLogin"));
        assertEquals("登录设备成功", ShadowToast.getTextOfLatestToast());
        // The first recorded login carries the user's mobile number as both mobile and nickname,
        // and a login time of 1.
        Map<String, Object> login = server.<List<Map<String, Object>>>table("mirror.appLogins").get(0);
        assertEquals(user.getMobileNo(), login.get("mobile"));
        assertEquals(user.getMobileNo(), login.get("nickname"));
        assertEquals(1, login.get("logintime"));
    }

    @Test
    public void theMirrorAppLoginFailsOnARefusedAccountOrNoNetwork() throws Exception {
        // A different org code makes the server refuse the account; the property is cleared in
        // finally so later tests are not affected.
        System.setProperty("mirrorOrgCode", "another-org");
        try {
            chooseFirstAndConfirm(mirrorAppLogin(server.base() + "/api/inspectionmirror/public/login/userLogin"));
        } finally {
            System.clearProperty("mirrorOrgCode");
        }
        assertEquals("登陆失败", ShadowToast.getTextOfLatestToast());

        // Resetting the toasts keeps the next assertion from passing on the previous failure's
        // toast.
        ShadowToast.reset();
        chooseFirstAndConfirm(mirrorAppLogin("http://127.0.0.1:1/login"));
        assertEquals("登陆失败", ShadowToast.getTextOfLatestToast());
        // Neither failed attempt recorded a login.
        assertTrue(server.<List<Map<String, Object>>>table("mirror.appLogins").isEmpty());
    }

    @Test
    public void theMirrorAppLoginFailsOnAnErrorStatus() throws Exception {
        // The server does not serve this path and returns an error status, which is reported with
        // the same failure toast.
        chooseFirstAndConfirm(mirrorAppLogin(server.base() + "/api/inspectionmirror/public/login/nosuchpage"));
        assertEquals("登陆失败", ShadowToast.getTextOfLatestToast());
    }

    /** After a refused login the screen stays; with the member deselected again, confirm logs no one in. */
    @Test
    public void aDeselectedMemberIsNotLoggedInAfterARefusedLogin() throws Exception {
        // This intent carries no scanType, version or url, and the server answers HM-0404 with its
        // missing-device text.
        Intent intent = new Intent(app, ActivityDeviceMember.class).putExtra("did", "HM-0404").putExtra("deviceType", "mirror");
        ActivityDeviceMember members = Robolectric.buildActivity(ActivityDeviceMember.class, intent).setup().get();
        ListView list = members.findViewById(R.id.lv_member);
        until(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.checkbox).performClick();
        members.findViewById(R.id.linear_sure).performClick();
        until(() -> "设备不存在".equals(ShadowToast.getTextOfLatestToast()));
        // Unticking the only member leaves none chosen, so confirm stops at the local check and no
        // wait is needed.
        list.getChildAt(0).findViewById(R.id.checkbox).performClick();
        members.findViewById(R.id.linear_sure).performClick();
        assertEquals("请选择用户", ShadowToast.getTextOfLatestToast());
    }

    /** Choosing devices and editing a relation do nothing yet; their screens open. */
    @Test
    public void theChoiceAndEditScreensOpen() {
        Bundle devices = new Bundle();
        // The choice screen gets an empty device list under the DEVICE key.
        devices.putSerializable("DEVICE", new ArrayList<>());
        DevicesChoseActivity choose = Robolectric.buildActivity(DevicesChoseActivity.class,
                new Intent(app, DevicesChoseActivity.class).putExtras(devices)).setup().get();
        assertEquals("添加设备", text(choose.getWindow().getDecorView(), R.id.textHeadTitle));
        // The title's right button returns RESULT_OK to the caller.
        choose.findViewById(R.id.title_classical_right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());

        UpdateMemberActivity edit = Robolectric.buildActivity(UpdateMemberActivity.class,
                new Intent(app, UpdateMemberActivity.class).putExtra("data", new FamilyMemberBean("父亲"))).setup().get();
        // The relation text shown comes from the FamilyMemberBean passed as data.
        assertEquals("父亲", text(edit.getWindow().getDecorView(), R.id.tv_relation));
    }
}
