/*
 * Tests MipcaActivityCapture on its own, with no test base. Each test starts the scanner with a
 * scanType extra, feeds it camera frames through QrFrames, and reads what it returned or started.
 * In these tests scanType "3" returns the raw text with result code 1, "0" returns fields parsed
 * from a mirror's JSON code, and "1" forwards the code to the member login screen.
 */
package com.health.mirror.zxing.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.health.mirror.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import testsupport.QrFrames;

/** The QR scanner reads a code from the camera preview and answers each starter by its scanType. */
@RunWith(RobolectricTestRunner.class)
public class MipcaActivityCaptureTest {

    /**
     * Sets the scanner as the component of a caller-built intent, so the extras each test puts on
     * it reach the scanner, then runs create through resume.
     */
    private MipcaActivityCapture start(Intent intent) {
        intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), MipcaActivityCapture.class);
        ActivityController<MipcaActivityCapture> controller = Robolectric.buildActivity(MipcaActivityCapture.class, intent);
        return controller.setup().get();
    }

    /** As MiaoAddDeviceActivity starts it: result code 1 with the code's text and the device_sn given. */
    @Test
    public void aDeviceCodeIsReturnedWithItsSerial() throws Exception {
        MipcaActivityCapture scanner = start(new Intent().putExtra("scanType", "3")
                .putExtra("showText", "请扫描对应的二维码").putExtra("device_sn", "SN-42"));
        // The showText extra becomes the hint shown over the preview.
        assertEquals("请扫描对应的二维码", ((TextView) scanner.findViewById(R.id.capture_hint)).getText().toString());

        QrFrames.show(scanner, null);               // a frame without a code: still scanning
        assertFalse(scanner.isFinishing());
        // A frame holding a code finishes the scanner at once, with result code 1 rather than
        // RESULT_OK, the text as device_no, and device_sn passed through unchanged.
        QrFrames.show(scanner, "DEV-0001");

        ShadowActivity shadow = shadowOf(scanner);
        assertTrue(scanner.isFinishing());
        assertEquals(1, shadow.getResultCode());
        assertEquals("DEV-0001", shadow.getResultIntent().getStringExtra("device_no"));
        assertEquals("SN-42", shadow.getResultIntent().getStringExtra("device_sn"));
    }

    /** DevicesListActivity ("0") gets the mirror's id and type; the home screens ("1") open the member login. */
    @Test
    public void aMirrorCodeAddsTheMirrorOrOpensItsLogin() throws Exception {
        String code = "{\"did\":\"HM-0002\",\"deviceType\":\"mirror\",\"version\":2,\"url\":\"http://127.0.0.1/login\"}";
        MipcaActivityCapture add = start(new Intent().putExtra("scanType", "0"));
        QrFrames.show(add, code);
        // For scanType "0" the result is RESULT_OK, and the JSON's did and deviceType come back as
        // deviceId and deviceType.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertEquals("HM-0002", shadowOf(add).getResultIntent().getStringExtra("deviceId"));
        assertEquals("mirror", shadowOf(add).getResultIntent().getStringExtra("deviceType"));

        MipcaActivityCapture login = start(new Intent().putExtra("scanType", "1"));
        QrFrames.show(login, code);
        // For scanType "1" the scanner starts ActivityDeviceMember instead of returning a result,
        // forwarding did, url, version and the scanType itself.
        Intent member = shadowOf(login).getNextStartedActivity();
        assertEquals("com.health.mirror.activity.ActivityDeviceMember", member.getComponent().getClassName());
        assertEquals("HM-0002", member.getStringExtra("did"));
        assertEquals("1", member.getStringExtra("scanType"));
        // getIntExtra would fall back to 1, so the code's version 2 proves the version was
        // forwarded and not defaulted.
        assertEquals(2, member.getIntExtra("version", 1));
        assertEquals("http://127.0.0.1/login", member.getStringExtra("url"));
        // The scanner finishes after handing off, so back does not return to it.
        assertTrue(login.isFinishing());
    }
}
