/*
 * Robolectric tests of the family list and the add-member screen, AddFamiryActivity, run in native
 * graphics mode so that bitmaps hold real pixels for JPEG encoding and QR decoding. They cover
 * input checks, the phone code that the stub server keeps in mirror.codes, the avatar chosen from
 * an album or taken with the camera, then cropped and uploaded, and the "info" start that shows a
 * member's QR code. The add and confirm helpers fix the order the screen needs: fill the fields,
 * request the code, type it in, confirm, then press the dialog's positive button.
 */
package com.health.mirror.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.health.mirror.MirrorTestBase;
import com.health.mirror.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import incloud.enn.cn.hybrid.TestMediaStore;

/** The family list, adding a member with the code sent to their phone, their avatar, a member's code. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyFamilyActivityTest extends MirrorTestBase {

    /**
     * Opens the add screen as these tests use it, with flag "scanf" and an empty RUID, unlike the
     * "info" start in showsAMembersCode.
     */
    private AddFamiryActivity addScreen() {
        Intent intent = new Intent(app, AddFamiryActivity.class).putExtra("RUID", "").putExtra("flag", "scanf");
        return Robolectric.buildActivity(AddFamiryActivity.class, intent).setup().get();
    }

    /**
     * Returns the text of a TextView found by id under the given view.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Name and phone typed, the code asked for, typed and confirmed: the screen closes once the server took it. */
    private void add(AddFamiryActivity screen, String name, String mobile) throws Exception {
        ((EditText) screen.findViewById(R.id.editname)).setText(name);
        ((EditText) screen.findViewById(R.id.editphone)).setText(mobile);
        // Requesting a code makes the server record one for this mobile in mirror.codes; the wait
        // reads that code back, so the test types the real one rather than a fixed value.
        screen.findViewById(R.id.getCheckCode).performClick();
        Map<String, String> codes = server.table("mirror.codes");
        until(() -> codes.containsKey(mobile));
        ((EditText) screen.findViewById(R.id.et_code)).setText(codes.get(mobile));
        // Confirm comes only after the code is typed, because the code is sent along with the name
        // and phone.
        confirm(screen);
        // The screen finishes only once the server has taken the member, so a caller that returns
        // from add can assert on the stored data.
        until(screen::isFinishing);
    }

    /**
     * Confirm opens a dialog, and right after the click neither the dialog nor its R.id.positive
     * button may exist yet; the wait covers both before the button is pressed to submit.
     */
    private static void confirm(AddFamiryActivity screen) throws Exception {
        screen.findViewById(R.id.confirm_creat_text).performClick();
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.positive) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
    }

    @Test
    public void addsAMemberWithTheCodeSentToTheirPhone() throws Exception {
        // Started without extras; the list's single row is the test user, shown by mobile number.
        MyFamilyActivity family = Robolectric.buildActivity(MyFamilyActivity.class).setup().get();
        ListView list = family.findViewById(R.id.myfamiry);
        until(() -> list.getChildCount() == 1);
        assertEquals(user.getMobileNo(), text(list.getChildAt(0), R.id.device_name));

        family.findViewById(R.id.scan_code_img).performClick();
        // The list screen starts the add screen for a result with request code 3, so the list can
        // reload when the add screen returns.
        ShadowActivity.IntentForResult started = shadowOf(family).getNextStartedActivityForResult();
        assertEquals(3, started.requestCode);
        AddFamiryActivity screen = Robolectric.buildActivity(AddFamiryActivity.class, started.intent).setup().get();
        add(screen, "小明", "13800000001");
        // The add screen sets RESULT_OK before finishing.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // Separately built activities do not pass results to each other, so the result is
        // delivered by hand; the list then reloads and shows the new member as its second row.
        shadowOf(family).receiveResult(started.intent, Activity.RESULT_OK, null);
        until(() -> list.getChildCount() == 2);
        assertEquals("小明", text(list.getChildAt(1), R.id.device_name));
    }

    @Test
    public void refusesEmptyFieldsABadPhoneAndAWrongCode() throws Exception {
        AddFamiryActivity screen = addScreen();
        // With every field empty, confirm is refused by a toast.
        screen.findViewById(R.id.confirm_creat_text).performClick();
        assertEquals("请输入完整的信息", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.editname)).setText("小刚");
        ((EditText) screen.findViewById(R.id.editphone)).setText("12345");
        // A five-digit phone fails the format check as soon as a code is requested.
        screen.findViewById(R.id.getCheckCode).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.editphone)).setText("13800000002");
        screen.findViewById(R.id.getCheckCode).performClick();
        Map<String, String> codes = server.table("mirror.codes");
        until(() -> codes.containsKey("13800000002"));
        ((EditText) screen.findViewById(R.id.et_code)).setText(codes.get("13800000002").equals("000000") ? "111111" : "000000");
        confirm(screen);
        until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After the 验证码错误 toast the screen is still open.
        assertFalse(screen.isFinishing());
    }

    /** An album picture, cropped to a square of at most 100 KB, uploaded and kept as the new member's icon. */
    @Test
    public void picksCropsAndUploadsAnAvatar() throws Exception {
        // Installs a test media store holding one 600×400 picture in DCIM/Camera, which the album
        // list shows as "Camera（1）".
        TestMediaStore.install().put("DCIM/Camera", "me.jpg", 600, 400, 1);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        AddFamiryActivity screen = addScreen();
        screen.findViewById(R.id.headimg).performClick();
        until(() -> ShadowDialog.getLatestDialog() != null);
        // In the avatar dialog, closepush takes the album path and openpush the camera path, as
        // the next test shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.closepush).performClick();

        // The album list leads to the picture grid, and picking a picture finishes both pickers.
        ImageListActivity albums = Robolectric.buildActivity(ImageListActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        ListView albumList = albums.findViewById(R.id.lv_sc);
        assertEquals("Camera（1）", ((TextView) albumList.getChildAt(0)).getText().toString());
        albumList.performItemClick(albumList.getChildAt(0), 0, 0);
        ImageChooseActivity pictures = Robolectric.buildActivity(ImageChooseActivity.class, shadowOf(albums).getNextStartedActivity()).setup().get();
        GridView grid = pictures.findViewById(R.id.gridview);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertTrue(albums.isFinishing() && pictures.isFinishing());

        // The crop screen is started later than the pick, so the test waits with peek, which
        // leaves the intent in place, before taking it.
        until(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        // The crop uses request code 1000, which both avatar paths share.
        assertEquals(1000, crop.requestCode);
        ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, crop.intent).setup().get();
        clip.findViewById(R.id.okBtn).performClick();
        until(clip::isFinishing);
        // okBtn crops and finishes; its result code and intent are handed back to the add screen
        // by hand.
        shadowOf(screen).receiveResult(crop.intent, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());

        Map<String, byte[]> files = server.table("main.files");
        // Every uploaded file is stored by name, and the avatar is uploaded once the crop result
        // arrives.
        until(() -> files.size() == 2);       // the update package and the avatar
        byte[] avatar = files.entrySet().stream().filter(f -> f.getKey().endsWith("crop_header.png")).findFirst().get().getValue();
        // The avatar must be at most 100 KB and begin with the JPEG marker bytes FF D8, even
        // though it is stored under a .png name.
        assertTrue(avatar.length <= 100 * 1024 && (avatar[0] & 0xff) == 0xff && (avatar[1] & 0xff) == 0xd8);

        add(screen, "小芳", "13800000004");
        List<Map<String, Object>> members = server.table("mirror.members");
        // The last member added carries the uploaded file's name as its icon, which links the
        // earlier upload to this add.
        assertTrue(String.valueOf(members.get(members.size() - 1).get("icon")).endsWith("crop_header.png"));
    }

    /** By camera: the camera writes the photo to the file it was handed; the crop screen opens on it. */
    @Test
    public void takesTheAvatarWithTheCamera() throws Exception {
        // The camera path also needs the write permission, because the photo file lives on
        // external storage.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AddFamiryActivity screen = addScreen();
        screen.findViewById(R.id.headimg).performClick();
        until(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.openpush).performClick();
        // The capture request is read only after the dialog is gone.
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera uses request code 168 and the crop uses 1000, so the two results can be told
        // apart.
        assertEquals(168, camera.requestCode);

        File photo = new File(Environment.getExternalStorageDirectory(), "appimg/clip_temp.jpg");
        // Plays the camera's part: a 300×300 JPEG is written to the EXTRA_OUTPUT uri, and the size
        // check below shows that this uri is appimg/clip_temp.jpg on external storage.
        try (OutputStream out = app.getContentResolver().openOutputStream(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        assertTrue(photo.length() > 0);
        // A RESULT_OK with null data, as after a capture with EXTRA_OUTPUT; the screen finds the
        // photo by its own path and hands that path to the crop as "path".
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(1000, crop.requestCode);
        assertEquals(photo.getPath(), crop.intent.getStringExtra("path"));
    }

    /** A member opened with "info" shows their details and a QR code of their id and link. */
    @Test
    public void showsAMembersCode() throws Exception {
        // The "info" start carries the member's id, name, mobile, nickname and link as extras.
        Intent intent = new Intent(app, AddFamiryActivity.class).putExtra("flag", "info").putExtra("RUID", "42")
                .putExtra("NAME", "王芳").putExtra("MOBILE", "13800000005").putExtra("NICKNAME", "芳芳")
                .putExtra("URL", "http://127.0.0.1/member/42");
        AddFamiryActivity screen = Robolectric.buildActivity(AddFamiryActivity.class, intent).setup().get();
        // editname shows NICKNAME, not NAME.
        assertEquals("芳芳", text(screen.getWindow().getDecorView(), R.id.editname));
        assertEquals("13800000005", text(screen.getWindow().getDecorView(), R.id.editphone));
        // rel_code is hidden on the "info" start.
        assertEquals(View.GONE, screen.findViewById(R.id.rel_code).getVisibility());

        // Reads the shown QR code back with ZXing: the bitmap's ARGB pixels become a luminance
        // source, which a hybrid binarizer turns into the bits the reader decodes.
        Bitmap code = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.ig_code)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        // The code's text is RUID and URL joined by a semicolon.
        assertEquals("42;http://127.0.0.1/member/42", text);
    }
}
