/*
 * Drives FaceMainActivity through Robolectric from launch to the report page. start() builds the
 * launch intent with FaceMainActivity.Companion.start from a plain host activity and sets up the
 * screen. openCamera() dismisses the tip and delivers the surface callbacks. shoot() places a JPEG
 * in ShadowPhotoCamera.picture and taps the shutter. waitUntil() pumps the main looper until the
 * screen reaches the state under test. The controller and activity fields are set by start() and
 * torn down in closeScreen(). Some tests point the diagnosis calls elsewhere through the
 * diagnoseUrl system property before acting.
 */
package com.ralrovel.ft.diagnose.view;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralrovel.ft.diagnose.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.function.BooleanSupplier;

import incloud.enn.cn.laikang.service.ServiceTestBase;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The face/tongue diagnosis as the app starts it (FaceMainActivity.start with the home screen's values): tip,
 * permissions, face and tongue photos from the camera, analysis and tips, questionnaire, report page; retakes, exit
 * and the failure paths, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowPhotoCamera.class)
public class FaceMainActivityTest extends ServiceTestBase {
    /**
     * start() grants or denies both of these as a pair, and tipThenPermissionGate checks that the
     * screen asks for exactly this many.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /** a yellowish face, a red tongue, a blue wall, a face in the dark */
    private static final byte[] FACE = jpeg(230, 180, 110), TONGUE = jpeg(200, 90, 100), WALL = jpeg(60, 90, 200),
            DARK_FACE = jpeg(60, 25, 15);
    /**
     * Stays null in tests that never call start(), such as the report-page settings test, so
     * closeScreen() skips them.
     */
    private ActivityController<FaceMainActivity> controller;
    private FaceMainActivity activity;

    @Before
    public void setUpCamera() {
        // Registers camera id 1 as a front camera with orientation 270; it is the only camera info
        // the test registers.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
        // Fixes ANDROID_ID so the deviceNo in the submitted assessment JSON can be compared with
        // "test-device-id".
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "test-device-id");
    }

    @After
    public void closeScreen() {
        if (controller != null) {
            // After destroy, surfaceDestroyed goes to every callback on the fake holder by hand,
            // mirroring openCamera(), which delivers surfaceCreated and surfaceChanged the same
            // way.
            controller.pause().stop().destroy();
            for (SurfaceHolder.Callback callback : holder().getCallbacks()) callback.surfaceDestroyed(holder());
        }
    }

    private static byte[] jpeg(int r, int g, int b) {
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        // Opaque fill built as alpha 0xff plus the RGB bytes; for example, jpeg(230, 180, 110)
        // fills with 0xffe6b46e before compressing at JPEG quality 90.
        bitmap.eraseColor(0xff000000 | r << 16 | g << 8 | b);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Starts the screen as HomeActivity.startFace does, with the permissions granted or not. */
    private void start(boolean granted) {
        // Permissions are set on the application shadow before the activity exists, so its first
        // check already sees them.
        if (granted) shadowOf(app).grantPermissions(PERMISSIONS);
        else shadowOf(app).denyPermissions(PERMISSIONS);
        // A bare Activity serves as the caller; the intent that start fires is then read back from
        // its shadow.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The first argument reappears as the appkey query parameter of the report URL. The id and
        // mobile values reappear as userId and userCode in the assessment JSON.
        FaceMainActivity.Companion.start("test-brain-key", home, "1001", "1001", "13800000000", "user-token");
        Intent intent = shadowOf(home).getNextStartedActivity();
        // setup() runs the full create, start and resume sequence, so the tip is on screen when
        // start() returns.
        controller = Robolectric.buildActivity(FaceMainActivity.class, intent).setup();
        activity = controller.get();
    }

    private ShadowSurfaceView.FakeSurfaceHolder holder() {
        // The fake holder of the camera SurfaceView keeps the callbacks the activity added, which
        // openCamera() and closeScreen() call directly.
        return shadowOf((android.view.SurfaceView) activity.findViewById(R.id.camera_surfaceview)).getFakeSurfaceHolder();
    }

    /** Dismisses the tip and lets the preview surface come up, which opens the front camera. */
    private void openCamera() {
        activity.findViewById(R.id.btn_k).performClick();
        // Each callback gets surfaceCreated and then surfaceChanged at 320x470, in that order.
        for (SurfaceHolder.Callback callback : holder().getCallbacks()) {
            callback.surfaceCreated(holder());
            callback.surfaceChanged(holder(), 0, 320, 470);
        }
    }

    private void shoot(byte[] picture) throws InterruptedException {
        // This is the static field ShadowPhotoCamera.takePicture hands to the JPEG callback, so it
        // must be set before the shutter click.
        ShadowPhotoCamera.picture = picture;
        Thread.sleep(1000); // the shutter takes one tap a second
        // The shadow calls the JPEG callback synchronously inside this click; the analysis that
        // follows is awaited with waitUntil().
        activity.findViewById(R.id.btn_shutter).performClick();
    }

    protected static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 1500 rounds of a 20 ms sleep and a main-looper idle, which gives the 30 s in the
        // message. The sleep lets background work progress, and the idle runs whatever it posted
        // to the main thread.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the screen did not get there within 30 s", done.getAsBoolean());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        // This checks only the view's own visibility, unlike isShown(), which also needs every
        // ancestor visible.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void clickDialogButton(int id) {
        // Throws a NullPointerException if no AlertDialog has been shown yet.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(id).performClick();
    }

    /** Both photos taken and analysed: the analysis view waits on its next-step button. */
    private void takeBothPhotos() throws InterruptedException {
        openCamera();
        shoot(FACE);
        // Waiting for the tongue tip confirms the face photo was accepted before the second shot.
        waitUntil(() -> text(R.id.tv_tip).equals(activity.getString(R.string.tongue_tip)));
        shoot(TONGUE);
        waitUntil(() -> shown(R.id.btn_next_step));
    }

    @Test
    public void tipThenPermissionGate() {
        start(false);
        assertTrue(activity.findViewById(R.id.btn_k).isShown());
        activity.findViewById(R.id.btn_k).performClick();
        // The idle lets the tip's removal run; afterwards btn_k is no longer in the view tree at
        // all.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, activity.findViewById(R.id.btn_k));
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(PERMISSIONS.length, asked.length);
        // A result with one permission denied, passed with request code 0, is enough to make the
        // activity finish.
        activity.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
    }

    @Test
    public void photosToAnalysisTipsQuestionnaireAndReport() throws Exception {
        start(true);
        takeBothPhotos();
        assertEquals("分析完成", text(R.id.tv_photo_state_face));
        assertEquals("分析完成", text(R.id.tv_photo_state_tongue));
        assertEquals("开始问诊", text(R.id.btn_next_step));
        // The tip title fills in only after the analysis; the change button must then replace it
        // with a different one.
        waitUntil(() -> !text(R.id.tv_tip_title).isEmpty());
        String tip = text(R.id.tv_tip_title);
        activity.findViewById(R.id.btn_change).performClick();
        waitUntil(() -> !text(R.id.tv_tip_title).equals(tip));

        activity.findViewById(R.id.btn_next_step).performClick();
        waitUntil(() -> shown(R.id.ll_wen_zhen));
        ViewGroup list = activity.findViewById(R.id.rv_wen_zhen);
        // The list is measured and laid out by hand at 320x800 so its item views exist and can be
        // read as children.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 800);
        StringBuilder asked = new StringBuilder();
        // Index 0 is skipped and never cast; each later child is read as a CheckBox.
        for (int i = 1; i < list.getChildCount(); i++) {
            CheckBox item = (CheckBox) list.getChildAt(i);
            asked.append(item.getText()).append('|');
            // Ticks only the item whose text starts with this prefix; that item is later expected
            // as the first symptom sent.
            if (item.getText().toString().startsWith("口干")) item.performClick();
        }
        // the yellow face brings in the digestion item, the red tongue the dryness item
        assertEquals("容易疲倦乏力|食欲不振、饭后腹胀|口干咽燥、心烦易怒|入睡困难、睡眠不实|", asked.toString());

        activity.findViewById(R.id.btn_submit).performClick();
        // Submitting finishes the screen and starts AssessReportActivity, whose ASSESS_VALUE extra
        // carries the assessment JSON.
        waitUntil(() -> activity.isFinishing());
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(AssessReportActivity.class.getName(), report.getComponent().getClassName());
        JSONObject assess = new JSONObject(report.getStringExtra("ASSESS_VALUE"));
        // the home screen's values: the user id, the mobile as user code, the user token, this device
        assertEquals("1001", assess.getString("userId"));
        assertEquals("13800000000", assess.getString("userCode"));
        assertEquals("user-token", assess.getString("userToken"));
        assertEquals("test-device-id", assess.getString("deviceNo"));
        JSONObject data = assess.getJSONObject("data");
        assertEquals("阴虚质", data.getString("constitution"));
        assertEquals("口干咽燥、心烦易怒", data.getJSONArray("symptoms").getString(0));
        assertEquals("黄", data.getJSONObject("face").getString("faceColor"));
        assertEquals("红", data.getJSONObject("tongue").getString("tongueColor"));

        // The report page is built from the very intent the questionnaire started.
        AssessReportActivity page = Robolectric.buildActivity(AssessReportActivity.class, report).setup().get();
        WebView web = page.findViewById(incloud.enn.cn.hybrid.R.id.enn_WebView);
        // The URL is the server base, the report path and the appkey passed to start().
        assertEquals(server.base() + "/h5/face/report?&appkey=test-brain-key", shadowOf(web).getLastLoadedUrl());
        // onPageFinish is called by hand; afterwards the page's last evaluated script must call
        // the callback with the constitution in it.
        page.onPageFinish(web, shadowOf(web).getLastLoadedUrl());
        String js = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("getFaceTongurParamsCallBack(") && js.contains("阴虚质"));
    }

    /** The report page is loaded from the H5 base: a file URL in its WebView reads no other file or origin. */
    @Test
    public void theReportPageGivesFileUrlsNoFurtherAccess() {
        // An empty JSON object is enough for the page to set up its WebView.
        Intent report = new Intent(app, AssessReportActivity.class).putExtra("ASSESS_VALUE", "{}");
        AssessReportActivity page = Robolectric.buildActivity(AssessReportActivity.class, report).setup().get();
        WebSettings settings = ((WebView) page.findViewById(incloud.enn.cn.hybrid.R.id.enn_WebView)).getSettings();
        assertFalse(settings.getAllowFileAccessFromFileURLs());
        assertFalse(settings.getAllowUniversalAccessFromFileURLs());
    }

    @Test
    public void faceOutOfFrameAndRefusedPhotoAreRetakenThenBackAsksBeforeLeaving() throws Exception {
        start(true);
        openCamera();
        shoot(WALL);
        // The wall photo is refused with a toast, and the tip stays on the face step, so the next
        // shot is again a face.
        waitUntil(() -> activity.getString(R.string.face_not_in_rect).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(activity.getString(R.string.face_tip), text(R.id.tv_tip));

        // The dark face passes the on-device check and reaches the tongue step; the face only
        // fails later in the analysis.
        shoot(DARK_FACE); // a face, but too dark for the server
        waitUntil(() -> text(R.id.tv_tip).equals(activity.getString(R.string.tongue_tip)));
        shoot(TONGUE);
        waitUntil(() -> shown(R.id.btn_next_step));
        assertEquals("照片不合格，分析失败", text(R.id.tv_photo_state_face));
        assertEquals("分析完成", text(R.id.tv_photo_state_tongue));
        assertEquals("重新拍摄", text(R.id.btn_next_step));

        activity.findViewById(R.id.btn_next_step).performClick();
        // Retaking shows the shutter again and hides the scroll view with the results.
        assertTrue(shown(R.id.btn_shutter) && !shown(R.id.ns_scrollview));
        assertEquals(activity.getString(R.string.face_tip), text(R.id.tv_tip));
        shoot(FACE); // only the face again: the passed tongue photo is kept
        // contentEquals compares the button's CharSequence, whatever type getText returns.
        waitUntil(() -> shown(R.id.btn_next_step) && "开始问诊".contentEquals(((TextView) activity.findViewById(R.id.btn_next_step)).getText()));

        // Back asks for confirmation; only the confirm button in that dialog finishes the screen.
        activity.onBackPressed();
        assertEquals("是否结束评估", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.message)).getText().toString());
        clickDialogButton(R.id.btn_confirm);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void serverRefusalIsShown() throws Exception {
        start(true);
        takeBothPhotos();
        // Emptying this table on the server makes the next-step request find no photo results,
        // which the screen reports as both a toast and a dialog.
        server.<java.util.Map<String, Object>>table("diagnose.sessions").clear(); // the server no longer knows the photos
        activity.findViewById(R.id.btn_next_step).performClick();
        waitUntil(() -> "未找到本次面舌诊的照片分析结果".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("图片分析失败", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void serverErrorWithoutMessageIsShown() throws Exception {
        start(true);
        takeBothPhotos();
        // This second StubServer answers the diagnosis action with code 500 and no message field;
        // diagnoseUrl sends the request to it.
        StubServer failing = StubServer.start(0); // a diagnosis server that answers an error code and no message
        failing.route("POST", "/diagnose/CerebrumAction/getDiagnosis.action", r -> StubServer.Reply.ok(map("code", 500)));
        System.setProperty("diagnoseUrl", failing.base() + "/diagnose/");
        activity.findViewById(R.id.btn_next_step).performClick();
        // With no message in the reply, the toast text is empty.
        waitUntil(() -> "".equals(ShadowToast.getTextOfLatestToast()));
        failing.stop();
        assertEquals("图片分析失败", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void retryAfterAFailedQuestionLoadAsksAgain() throws Exception {
        start(true);
        takeBothPhotos();
        // Port 1 on the loopback address is used so the question load fails with a connection
        // error.
        System.setProperty("diagnoseUrl", "http://127.0.0.1:1/diagnose/");
        activity.findViewById(R.id.btn_next_step).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The settings are pointed back at the shared server before the retry, so the confirm
        // click loads the questions.
        server.pointSettingsHere();
        clickDialogButton(R.id.btn_confirm);
        waitUntil(() -> shown(R.id.ll_wen_zhen));
    }

    @Test
    public void recreatedScreenStartsAgainAtTheFacePhoto() throws Exception {
        start(true);
        activity.findViewById(R.id.btn_k).performClick();
        // recreate() makes a new FaceMainActivity instance, so the field is fetched again from the
        // controller.
        controller.recreate();
        activity = controller.get();
        openCamera();
        shoot(FACE);
        waitUntil(() -> text(R.id.tv_tip).equals(activity.getString(R.string.tongue_tip)));
    }

    @Test
    public void withoutNetworkBothPhotosFailAndAreRetaken() throws Exception {
        start(true);
        // diagnoseUrl is set before the photos this time, so both analyses fail.
        System.setProperty("diagnoseUrl", "http://127.0.0.1:1/diagnose/");
        takeBothPhotos();
        assertEquals("照片不合格，分析失败", text(R.id.tv_photo_state_face));
        assertEquals("照片不合格，分析失败", text(R.id.tv_photo_state_tongue));
        // With no analysis there is no tip title, and next step goes back to the face photo.
        assertEquals("", text(R.id.tv_tip_title));
        activity.findViewById(R.id.btn_next_step).performClick();
        assertEquals(activity.getString(R.string.face_tip), text(R.id.tv_tip));
    }
}
