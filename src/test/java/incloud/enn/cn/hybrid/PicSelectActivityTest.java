/*
 * Builds PicSelectActivity with a limitPic extra over pictures put into TestMediaStore, waits for
 * its scan and checks several behaviours. These are the folder shown first, the selection limit,
 * switching folders, the results of confirm and back, and the messages for no pictures or no
 * storage. awaitScan and picture are also used by LightAppActivityTest, which drives the picker
 * from the web container's getPhotos flow. The last test checks that PicPreviewActivity reports a
 * missing or undecodable image taken from ImageCacge.
 */
package incloud.enn.cn.hybrid;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import incloud.enn.cn.hybrid.util.ImageCacge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Choosing pictures from the device's storage (PicSelectActivity, as EnnSystem starts it) and previewing the page's
 * images (PicPreviewActivity).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicSelectActivityTest {
    /**
     * Installed in setUp with external storage mounted; each test puts its pictures before opening
     * the picker, because the scan starts when the activity is set up.
     */
    private TestMediaStore media;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        media = TestMediaStore.install();
    }

    /** Waits for the picker's scan (run on its own thread) to show a folder or tell that there is none. */
    static void awaitScan(Activity picker) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The scan counts as ended when the folder bar is visible or any toast has appeared.
            if (picker.findViewById(R.id.dir_layout).getVisibility() == View.VISIBLE || ShadowToast.getLatestToast() != null) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the scan did not end");
    }

    /** The i-th picture of the grid. */
    static View picture(Activity picker, int i) {
        GridView grid = picker.findViewById(R.id.grid_layout);
        // Idling lets the grid lay out its children; getChildAt counts only children on screen, so
        // i must be a visible position.
        shadowOf(Looper.getMainLooper()).idle();
        return grid.getChildAt(i).findViewById(R.id.the_img);
    }

    private PicSelectActivity open(int limit) {
        // limitPic caps how many pictures may be chosen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicSelectActivity.class).putExtra("limitPic", limit);
        return Robolectric.buildActivity(PicSelectActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void choosesPicturesOfTheOldestFolderUpToTheLimit() throws Exception {
        // As the test name says, the folder of the oldest picture is shown first: DCIM/Camera,
        // holding a, b and c.
        File a = media.put("DCIM/Camera", "a.jpg", 40, 20, 1);
        media.put("Pictures/Screenshots", "s.png", 40, 20, 2);
        media.put("DCIM/Camera", "b.jpg", 40, 20, 3);
        File c = media.put("DCIM/Camera", "c.png", 40, 20, 4);
        PicSelectActivity picker = open(2);
        awaitScan(picker);
        assertEquals(a.getParent(), text(picker, R.id.dir_url));
        assertEquals("3张", text(picker, R.id.dir_size));

        // With limit 2, positions 0 and 2 (a and c) fill the limit, so position 1 only shows the
        // limit toast and b stays out.
        picture(picker, 0).performClick();
        picture(picker, 2).performClick();
        picture(picker, 1).performClick();
        assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.tital_confirm).performClick();

        // Confirm finishes with result code 10006 and the chosen paths, a then c, under data.
        assertEquals(10006, shadowOf(picker).getResultCode());
        assertEquals(Arrays.asList(a.getPath(), c.getPath()), shadowOf(picker).getResultIntent().getStringArrayListExtra("data"));
    }

    @Test
    public void showsTheFolderChosenInTheFolderList() throws Exception {
        media.put("DCIM/Camera", "a.jpg", 40, 20, 1);
        File s = media.put("Pictures/Screenshots", "s.png", 40, 20, 2);
        PicSelectActivity picker = open(9);
        awaitScan(picker);
        picker.findViewById(R.id.dir_layout).performClick();
        ListView folders = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.dir_list);
        // Item 1 of the folder list is Pictures/Screenshots; choosing it puts that folder's single
        // picture in the grid and folder bar.
        folders.performItemClick(null, 1, 1);

        assertEquals(s.getParent(), text(picker, R.id.dir_url));
        assertEquals("1张", text(picker, R.id.dir_size));
        picture(picker, 0).performClick();
        picker.findViewById(R.id.tital_confirm).performClick();
        assertEquals(Collections.singletonList(s.getPath()), shadowOf(picker).getResultIntent().getStringArrayListExtra("data"));
    }

    @Test
    public void confirmNeedsAChoiceAndBackReturnsNone() throws Exception {
        media.put("DCIM/Camera", "a.jpg", 40, 20, 1);
        PicSelectActivity picker = open(2);
        awaitScan(picker);
        // Confirm with nothing chosen only shows a toast and keeps the picker open.
        picker.findViewById(R.id.tital_confirm).performClick();
        assertEquals("您没有选择任何照片", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());

        picker.findViewById(R.id.tital_back).performClick();
        // Back finishes with code 10005 and an empty, non-null data list, so the caller still has
        // a list to read.
        assertEquals(10005, shadowOf(picker).getResultCode());
        assertTrue(shadowOf(picker).getResultIntent().getStringArrayListExtra("data").isEmpty());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void tellsWhenThereAreNoPicturesOrNoStorage() throws Exception {
        // With no pictures the scan ends with a toast instead of the folder bar; confirm then adds
        // a second toast.
        PicSelectActivity empty = open(2);
        awaitScan(empty);
        assertEquals("没有扫描到照片", ShadowToast.getTextOfLatestToast());
        empty.findViewById(R.id.tital_confirm).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(empty.isFinishing());

        // With storage removed the message appears right after setup, without waiting for a scan.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        open(2);
        assertEquals("暂无外部存储", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void previewTellsOfMissingOrBrokenImages() {
        // With the cache cleared the preview has no image to show.
        ImageCacge.clearCache();
        Robolectric.buildActivity(PicPreviewActivity.class).setup();
        assertEquals("图片流不存在", ShadowToast.getTextOfLatestToast());

        // A one-character string is not decodable image data, so the preview reports a bad stream
        // instead.
        ImageCacge.saveBase64("A");
        Robolectric.buildActivity(PicPreviewActivity.class).setup();
        assertEquals("base64图片流不正确!无法展示!", ShadowToast.getTextOfLatestToast());
    }
}
